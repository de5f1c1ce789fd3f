package ad.overlay;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tracks the visibility of a view
 *
 */
public class VisibilityTracker {

    /**
     * Updated on each attach; it is the observer that the window listeners are registered on.
     */
    public ViewTreeObserver observer;
    public View view;
    public VisibilityListener visibilityListener;
    /**
     * Starts UNKNOWN so the first attach, detach or focus event of either kind is reported.
     */
    public Visibility visibility = Visibility.UNKNOWN;
    public ViewTreeObserver.OnWindowFocusChangeListener focusListener;
    public ViewTreeObserver.OnWindowAttachListener attachListener;

    public enum Visibility {
        UNKNOWN, // Default
        NOT_VISIBLE, // View is not visible
        VISIBLE // View is visible
    }

    /**
     * Attaches the tracker to the received view using an attach state listener
     * that reports to {@link ad.overlay.VisibilityListener}
     *
     * @param view the view to be tracked
     */
    public VisibilityTracker(View view) {
        this.view = view;
        observer = view.getViewTreeObserver();

        // Below this API level nothing is registered and the state stays UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.view.addOnAttachStateChangeListener(new AttachStateListener(this));
        }
    }

    /**
     * Adds new listeners to detect visibility changes
     * and changes its values accordingly
     *
     * @param observer the view tree observer to add the listeners to
     */
    public final void addListeners(ViewTreeObserver observer) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // Each call creates a new listener, so a repeated attach without a detach leaves the
            // older ones registered.
            focusListener = null;
            focusListener = new WindowFocusListener(this);
            observer.addOnWindowFocusChangeListener(focusListener);

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            attachListener = null;
            attachListener = new WindowAttachListener(this);
            observer.addOnWindowAttachListener(attachListener);
        }
    }

    /**
     * Removes listeners that detect visibility
     *
     * @param observer the view tree observer to remove the listeners from
     */
    public final void removeListeners(ViewTreeObserver observer) {
        // Removes only the most recently added listeners; null checks cover the case where none
        // were added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            if (attachListener != null) {
                observer.removeOnWindowAttachListener(attachListener);
            }

            if (focusListener != null) {
                observer.removeOnWindowFocusChangeListener(focusListener);
            }

        }
    }
}
