/*
 * Tracks the toggle view's slide-in started by RevealSecondRunnable and makes the view visible
 * again after BarHideCallback hid it. It reaches the bar through the runnable's owning
 * BarHideCallback.
 */
package app.widget2;

import android.animation.Animator;
import android.view.View;

public class RevealSecondAnimatorListener implements android.animation.Animator.AnimatorListener {

    public final RevealSecondRunnable owner;

    public RevealSecondAnimatorListener(final RevealSecondRunnable p_revealSecondRunnable) {
        owner = p_revealSecondRunnable;

    }

    @Override
    public void onAnimationStart(final Animator animation) {
        // Without this the slide-in would animate a view that is still invisible.
        TopBarView.getToggleView(owner.owner.bar).setVisibility(View.VISIBLE);

    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        TopBarView.getToggleView(owner.owner.bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
