package ad.overlay;

/**
 * Visibility listener to work together with
 * {@link ad.overlay.VisibilityTracker}
 *
 *
 */

public interface VisibilityListener {

    /**
     * Called only when the tracked state flips, with true meaning visible.
     */
    void onVisibilityChanged(boolean isVisible);

}
