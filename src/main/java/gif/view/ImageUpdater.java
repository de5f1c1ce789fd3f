/*
 * Posted to the view's handler to show view.currentBitmap on the view, skipping a null or recycled
 * bitmap.
 */
package gif.view;

/**
 * Auxiliary class that updates UI
 */
public class ImageUpdater implements Runnable {

    public final GifView view;

    public ImageUpdater(GifView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.currentBitmap != null && !view.currentBitmap.isRecycled()) {
            view.setImageBitmap(view.currentBitmap);
        }
    }

}
