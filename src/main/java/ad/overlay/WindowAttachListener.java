package ad.overlay;

import android.view.ViewTreeObserver;

/**
 * Window attach listener implementation
 *
 */
public class WindowAttachListener implements ViewTreeObserver.OnWindowAttachListener {

    /**
     * Reads and writes the tracker's fields directly, so state is shared with the other listeners.
     */
    public final VisibilityTracker tracker;

    public WindowAttachListener(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Callback method to be invoked when the view tree is attached to a window.
     */
    @Override
    public void onWindowAttached() {
        // Reports only a change of state, so a repeated attach callback does not notify twice.
        if (tracker.visibility == VisibilityTracker.Visibility.UNKNOWN || tracker.visibility == VisibilityTracker.Visibility.NOT_VISIBLE) {
            tracker.visibility = VisibilityTracker.Visibility.VISIBLE;
            if (tracker.visibilityListener != null) {
                tracker.visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    /**
     * Callback method to be invoked when the view tree is detached from a window.
     */
    @Override
    public void onWindowDetached() {
        // Reports only a change of state; UNKNOWN counts as a change so the first detach is always
        // reported.
        if (tracker.visibility == VisibilityTracker.Visibility.UNKNOWN || tracker.visibility == VisibilityTracker.Visibility.VISIBLE) {
            tracker.visibility = VisibilityTracker.Visibility.NOT_VISIBLE;
            if (tracker.visibilityListener != null) {
                tracker.visibilityListener.onVisibilityChanged(false);
            }
        }
    }
}
