package ad.overlay;

import android.view.View;

/**
 * Attach state listener implementation
 *
 */
public class AttachStateListener implements android.view.View.OnAttachStateChangeListener {

    /**
     * Shared tracker whose state and listener are updated on attach and detach.
     */
    public final VisibilityTracker tracker;

    public AttachStateListener(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Called when the view is attached to a window
     *
     * @param v view attached to the window
     */
    @Override
    public void onViewAttachedToWindow(android.view.View v) {
        // Re-read the observer after attach, since the one taken before attaching may belong to
        // another tree.
        tracker.observer = tracker.view.getViewTreeObserver();
        // Window focus and attach listeners go onto this observer, so removal must use the same
        // one.
        tracker.addListeners(tracker.observer);
        if (tracker.visibility == VisibilityTracker.Visibility.UNKNOWN || tracker.visibility == VisibilityTracker.Visibility.NOT_VISIBLE) {
            tracker.visibility = VisibilityTracker.Visibility.VISIBLE;
            if (tracker.visibilityListener != null) {
                tracker.visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    /**
     * Called when the view is detached from its window
     *
     * @param v view detached from the window
     */
    @Override
    public void onViewDetachedFromWindow(android.view.View v) {
        if (tracker.visibility == VisibilityTracker.Visibility.UNKNOWN || tracker.visibility == VisibilityTracker.Visibility.VISIBLE) {
            tracker.visibility = VisibilityTracker.Visibility.NOT_VISIBLE;
            if (tracker.visibilityListener != null) {
                tracker.visibilityListener.onVisibilityChanged(false);
            }
        }
        // Runs after the hidden state is reported, so the removal does not suppress that report.
        tracker.removeListeners(tracker.observer);
    }
}
