/*
 * Tracks the lock view's slide-in started by RevealRunnable and makes the view visible again after
 * BarHideCallback hid it. It reaches the bar through the runnable's owning BarHideCallback.
 */
package app.widget2;

import android.animation.Animator;
import android.view.View;

public class RevealAnimatorListener implements android.animation.Animator.AnimatorListener {

    public final RevealRunnable owner;

    public RevealAnimatorListener(final RevealRunnable p_revealRunnable) {

        owner = p_revealRunnable;
    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // The view must be made visible at the start, or the slide-in would animate a view that
        // cannot be seen.
        TopBarView.getLockView(owner.owner.bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        // Set again at the end, so the view is visible once the animation has finished.
        TopBarView.getLockView(owner.owner.bar).setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
