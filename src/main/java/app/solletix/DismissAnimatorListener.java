/*
 * Listens to the shrink animation that PolicyDialog.dismiss starts and closes the dialog once that
 * animation ends.
 */
package app.solletix;

import android.animation.Animator;

public class DismissAnimatorListener implements Animator.AnimatorListener {
    public final PolicyDialog dialog;

    public DismissAnimatorListener(PolicyDialog window) {
        this.dialog = window;
    }

    @Override
    public void onAnimationStart(Animator animator) { }

    @Override
    public void onAnimationEnd(Animator animator) {
        // dismissAnimated calls the base dismiss, because calling dismiss here would start the
        // shrink animation again.
        this.dialog.dismissAnimated();
    }

    @Override
    public void onAnimationCancel(Animator animator) { }

    @Override
    public void onAnimationRepeat(Animator animator) { }
}
