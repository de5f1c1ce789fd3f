/*
 * Forwards an animator's start and end to the target, which it treats as a BounceCallback: start
 * reports that the target animated, and end dismisses that callback's dialog.
 */
package ad.overlay.anim;

import android.animation.Animator;

import app.solletix.BounceCallback;

/**
 * Bounce dismiss animation listener implementation
 *
 */

public final class DismissAnimationListener implements Animator.AnimatorListener {

    public final ViewAnimations.AnimationTarget target;

    public DismissAnimationListener(ViewAnimations.AnimationTarget target) {
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // A null target is skipped; any other target must be a BounceCallback, or the cast fails.
        if (target != null) {
            ((BounceCallback) target).onTargetAnimated();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (target != null) {
            ((BounceCallback) target).bounceListener.dialog.dismiss();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // No operations
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // No operations;
    }

}
