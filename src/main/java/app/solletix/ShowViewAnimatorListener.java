/*
 * An animator listener that reacts only to the start of its animation, making the card view of the
 * callback's dialog visible.
 */
package app.solletix;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the policy card visible when its zoom-in starts.
 */
public class ShowViewAnimatorListener implements Animator.AnimatorListener {
    public final ShowViewCallback callback;

    public ShowViewAnimatorListener(ShowViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Set at start, so the card is seen while it animates instead of appearing when the
        // animation ends.
        callback.dialog.cardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
