/*
 * Runs when the fourth tab's pulse animation ends and checks that tab's answer on the owning
 * dialog, using zero-based index 3.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;

public class FourthTabCallback implements ViewAnimations.AnimationEndCallback {
  public final FourthTabClickListener clickListener;

  public FourthTabCallback(FourthTabClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onEnd() {
    SolleTixDialog.checkAnswerFor(clickListener.owner, 3);
  }
}
