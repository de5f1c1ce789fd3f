/*
 * Runnable that, when run, raises the stored activity's content view above its sibling views in
 * the drawing order.
 */
package activity;

public class ActivityBringToFrontTask implements Runnable {

    public final AdActivity activity;

    public ActivityBringToFrontTask(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentView.bringToFront();
    }
}
