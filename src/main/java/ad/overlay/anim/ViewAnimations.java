/*
 * Builds, starts and returns AnimatorSets that move, scale or rotate a view. Each helper first
 * clears any view animation on the target, then sets an interpolator and a duration. It attaches a
 * listener and starts the set before returning the running set.
 */
package ad.overlay.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Animations helpers
 */
public class ViewAnimations {

    /**
     * Animation target interface
     */
    public interface AnimationTarget {
    }

    /**
     * Animation end callback interface
     */
    public interface AnimationEndCallback {
        void onEnd();
    }

    /**
     * Animation for when dialog is triggered. From top to down
     *
     * @param target dialog window
     */
    public static AnimatorSet slideInFromTop(View target, Animator.AnimatorListener listener) {
        target.clearAnimation();

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new BounceInterpolator());
        // The view starts one full height above its laid-out place and moves down to 0; for
        // example, a 300 px tall view runs translationY from -300 to 0.
        animatorSet.playTogether(ObjectAnimator.ofFloat(target, "translationY", -target.getHeight(), 0));
        animatorSet.setDuration(800);

        if (listener != null) {
            animatorSet.addListener(listener);
        }

        animatorSet.start();

        return animatorSet;
    }

    /**
     * Pulse animation of a view
     *
     * @param target   animation target
     * @param callback callback
     * @return pulse animation set
     */
    public static AnimatorSet pulse(View target, AnimationEndCallback callback) {
        target.clearAnimation();

        final AnimatorSet set = new AnimatorSet();

        final AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.setInterpolator(new DecelerateInterpolator());
        scaleDown.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.8f),
                ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.8f)
        );
        scaleDown.setDuration(90);

        final AnimatorSet scaleUp = new AnimatorSet();
        scaleUp.setInterpolator(new AccelerateInterpolator());
        scaleUp.playTogether(
                ObjectAnimator.ofFloat(target, "scaleX", 0.8f, 1f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.8f, 1f)
        );
        scaleUp.setDuration(90);

        // The set scales down and then back up, 90 ms each, so one pulse takes 180 ms and ends at
        // full size.
        set.playSequentially(scaleDown, scaleUp);
        // The callback must be non-null, since the listener calls onEnd on it unconditionally.
        set.addListener(new CallbackAnimationListener(callback));
        set.start();
        return set;
    }

    /**
     * Animation for when dialog is triggered. Zoom by scale
     *
     * @param target   dialog window
     * @param location starting point
     */
    public static AnimatorSet zoomFromPoint(View target, int location[], Animator.AnimatorListener listener) {
        target.clearAnimation();

        String pivotX = "pivotX";
        String pivotY = "pivotY";
        // Location is converted into the view's own coordinates by subtracting its left and top
        // edges; for example, location (200, 150) on a view at left 50, top 100 gives pivot (150,
        // 50).
        float pivotX1 = -target.getLeft() + location[0];
        float pivotY1 = -target.getTop() + location[1];
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new DecelerateInterpolator());
        // The pivot animators hold a constant value, fixing the pivot while scale grows from 0 to
        // 1 over 270 ms.
        set.playTogether(
                ObjectAnimator.ofFloat(target, pivotX, pivotX1, pivotX1),
                ObjectAnimator.ofFloat(target, pivotY, pivotY1, pivotY1),
                ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f),
                ObjectAnimator.ofFloat(target, "scaleY", 0.0f, 1.0f)
        );
        set.setDuration(270);
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();

        return set;
    }

    /**
     * Wobble animation of a view
     *
     * @param target   animation target
     * @param listener animation listener
     * @return wobble animatorSet
     */
    public static AnimatorSet wobble(View target, Animator.AnimatorListener listener) {
        target.clearAnimation();

        final AnimatorSet set = new AnimatorSet();

        final int contentWidth = target.getWidth() - target.getPaddingLeft() - target.getPaddingRight();
        // The pivot sits at the horizontal centre of the content area; contentWidth / 2 is integer
        // division, so an odd width of 101 yields 50.
        final float pivotX = target.getPaddingLeft() + contentWidth / 2;
        final float pivotY = target.getPaddingBottom();

        set.setInterpolator(new LinearInterpolator());
        // The single-value pivotX animator starts from the view's current pivotX; the 16 rotationX
        // keyframes split 750 ms into 15 steps of 50 ms, swinging from -30 degrees down to ±5 and
        // settling at 0.
        set.playTogether(
                ObjectAnimator.ofFloat(target, "pivotX", pivotX),
                ObjectAnimator.ofFloat(target, "pivotY", pivotY, pivotY),
                ObjectAnimator.ofFloat(target, "rotationX", -15, -30, -15, 0, 15, 0, -15, 0, 10, 0, -10, 0, 5, 0, -5, 0)
        );
        set.setDuration(750);

        if (listener != null) {
            set.addListener(listener);
        }

        set.start();

        return set;
    }

}
