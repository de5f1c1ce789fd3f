package app.solletix;

import ad.overlay.anim.ViewAnimations;

/**
 * Animation target handed to the dismiss listener when the close button's bounce finishes; it
 * keeps the click listener that started it.
 */
public class BounceCallback implements ViewAnimations.AnimationTarget {
    public final BounceClickListener bounceListener;

    public BounceCallback(final BounceClickListener clickListener) {
        this.bounceListener = clickListener;
    }

    public void onTargetAnimated() {
        // nothing to do once the bounce has finished
    }
}
