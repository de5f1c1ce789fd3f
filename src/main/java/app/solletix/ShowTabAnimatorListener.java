/*
 * An animator listener that reacts only to the start of its animation, making the backdrop of the
 * callback's owner visible through SolleTixDialog.getBackdrop.
 */
package app.solletix;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the dialog's backdrop visible when its zoom-in starts.
 */
public class ShowTabAnimatorListener implements Animator.AnimatorListener {
  public final ShowTabViewCallback callback;

  public ShowTabAnimatorListener(ShowTabViewCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onAnimationStart(Animator animation) {
    // Set at start, so the backdrop is seen during the animation rather than only after it.
    SolleTixDialog.getBackdrop(callback.owner).setVisibility(View.VISIBLE);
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
