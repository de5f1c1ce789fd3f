package gif.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;

import gif.decode.GifDecoder;

/**
 * Shows an animated GIF: the stream is decoded when the view is made, and a frame thread then
 * shows the frames with their delays.
 */
public class GifView extends ImageView {
    public final GifDecoder decoder = new GifDecoder();
    /**
     * Volatile because the main thread writes it and the frame thread reads it.
     */
    public volatile boolean paused;
    public Bitmap currentBitmap;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ImageUpdater imageUpdater = new ImageUpdater(this);
    public ThreadGuard thread;

    /** Decodes the stream and tells the listener whether the GIF is ready to play. */
    public GifView(Context context, InputStream stream, Listener listener) {
        super(context);
        // Read and decoded whole on the calling thread before the constructor returns.
        decoder.read(stream);
        if (listener != null) {
            // The listener is called from inside the constructor, before the view can be added to
            // a layout.
            if (isReady()) {
                listener.onGifReady(this);
            } else {
                listener.onGifError(this);
            }
        }
    }

    public void play() {
        paused = false;
        // Only one frame thread is started; a later play() after pause() just clears the flag.
        if (thread == null) {
            thread = new ThreadGuard(new FrameAnimator(this));
            thread.start();
        }
    }

    public void pause() {
        paused = true;
    }

    /** Stops the frame thread and frees the frames. */
    public void release() {
        if (thread != null) {
            // Ends the loop at its next check; the thread is not joined.
            thread.stopped = true;
            thread = null;
        }
        for (int i = 0; i < decoder.frameCount; i++) {
            decoder.getFrame(i).recycle();
        }
    }

    public boolean isReady() {
        return decoder.decoded;
    }

    public boolean isPlaying() {
        // False before play(), after pause() and after release().
        return thread != null && !paused;
    }

    /** The frame thread; stopped ends its loop. */
    public static class ThreadGuard extends Thread {
        public volatile boolean stopped;

        public ThreadGuard(Runnable runnable) {
            super(runnable);
        }
    }

    public interface Listener {
        void onGifReady(GifView view);

        void onGifError(GifView view);
    }
}
