package ad.overlay;

import android.view.ViewTreeObserver;

/**
 * Window focus listener implementation
 *
 */
public class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Reads and writes the tracker's fields directly, so state is shared with the other listeners.
     */
    public final VisibilityTracker tracker;

    public WindowFocusListener(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Callback method to be invoked when the window has gained or lost focus.
     *
     * @param hasFocus true if the window now has the focus;
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        VisibilityListener listener;
        // Losing focus is treated as becoming hidden, and gaining focus as becoming visible.
        if (!hasFocus) {
            // Already NOT_VISIBLE, so nothing changes and nothing is reported.
            if (tracker.visibility != VisibilityTracker.Visibility.UNKNOWN && tracker.visibility != VisibilityTracker.Visibility.VISIBLE) {
                return;
            }
            tracker.visibility = VisibilityTracker.Visibility.NOT_VISIBLE;
            listener = tracker.visibilityListener;
            if (listener == null) {
                return;
            }
        } else {
            // Already VISIBLE, so the listener is not called again.
            if (tracker.visibility != VisibilityTracker.Visibility.UNKNOWN && tracker.visibility != VisibilityTracker.Visibility.NOT_VISIBLE) {
                return;
            }
            tracker.visibility = VisibilityTracker.Visibility.VISIBLE;
            listener = tracker.visibilityListener;
            if (listener == null) {
                return;
            }
        }
        // hasFocus equals the new visibility here, so it can be passed straight through.
        listener.onVisibilityChanged(hasFocus);
    }
}
