/*
 * Chains a second animation after another one ends, scaling the view from 0.85 back to 1.0 on both
 * axes over 150 ms with an accelerating curve. The supplied listener is attached to that follow-up
 * animation, so it hears when this scale finishes, not the events of the first animation.
 */
package app.logging;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public final class ScaleAnimatorListener implements Animator.AnimatorListener
{

    public final View view;
    public final Animator.AnimatorListener listener;

    public ScaleAnimatorListener(final View view, final Animator.AnimatorListener listener)
    {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAnimationCancel(final Animator animator)
    {
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel too, so a cancelled first animation
     * still triggers the scale.
     */
    @Override
    public void onAnimationEnd(final Animator animator)
    {
        final String scaleXProperty = "scaleX";
        final String scaleYProperty = "scaleY";
        final float[] scaleY = {0.85F, 1.0F};
        final float[] scaleX = {0.85F, 1.0F};
        final AnimatorSet set = new AnimatorSet();
        final ObjectAnimator scaleYAnimation = ObjectAnimator.ofFloat(view, scaleYProperty, scaleY);
        final ObjectAnimator scaleXAnimation = ObjectAnimator.ofFloat(view, scaleXProperty, scaleX);
        set.playTogether(new Animator[] {scaleYAnimation, scaleXAnimation});
        set.setDuration(150);
        set.setInterpolator(new AccelerateInterpolator());

        if (this.listener != null)
        {
            set.addListener(this.listener);
        }
        set.start();
    }

    @Override
    public void onAnimationRepeat(final Animator animator)
    {
    }

    @Override
    public void onAnimationStart(final Animator animator)
    {
    }
}
