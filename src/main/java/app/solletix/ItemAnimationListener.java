/*
 * Listens to the press animation that ScaleClickListener starts and dismisses the owning
 * SolleTixDialog through dismissDialog when that animation ends; start, cancel and repeat are
 * ignored.
 */
package app.solletix;

import android.animation.Animator;

public class ItemAnimationListener implements Animator.AnimatorListener {
  public final ScaleClickListener host;

  public ItemAnimationListener(ScaleClickListener host) {
    this.host = host;
  }

  @Override public void onAnimationStart(Animator animation) { }

  @Override
  public void onAnimationEnd(Animator animation) {
    host.owner.dismissDialog();
  }

  @Override public void onAnimationCancel(Animator animation) { }
  @Override public void onAnimationRepeat(Animator animation) { }
}
