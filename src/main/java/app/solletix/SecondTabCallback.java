/*
 * Runs when the second tab's pulse animation ends and checks that tab's answer on the owning
 * dialog, using zero-based index 1.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;

public class SecondTabCallback implements ViewAnimations.AnimationEndCallback {
  public final SecondTabClickListener clickListener;

  public SecondTabCallback(SecondTabClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onEnd() {
    SolleTixDialog.checkAnswerFor(clickListener.owner, 1);
  }
}
