package spinner;

import android.animation.Animator;

/**
 * Switches the spinner's arc between growing and shrinking on each repeat of the arc animation.
 */
public class ArcAnimatorListener implements Animator.AnimatorListener {
    public final SpinnerDrawable spinnerDrawable;

    public ArcAnimatorListener(SpinnerDrawable spinnerDrawable) {
        this.spinnerDrawable = spinnerDrawable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Runs only when the animation repeats, so every other cycle grows the arc and the rest
        // shrink it.
        SpinnerDrawable.toggleDirection(spinnerDrawable);
    }
}
