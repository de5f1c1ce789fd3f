package ad.overlay.anim;

import android.animation.Animator;

/**
 * A listener that receive a callback when animation ends.
 */
public final class CallbackAnimationListener implements Animator.AnimatorListener {

    /**
     * Must not be null, since onAnimationEnd calls it without a check.
     */
    public final ViewAnimations.AnimationEndCallback callback;

    public CallbackAnimationListener(ViewAnimations.AnimationEndCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // No operations
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android calls onAnimationEnd after a cancel too, so the callback also runs for cancelled
        // pulses.
        callback.onEnd();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // No operations
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // No operations
    }
}
