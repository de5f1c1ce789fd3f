/*
 * Runs when the third tab's pulse animation ends and checks that tab's answer on the owning
 * dialog, using zero-based index 2.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;

public class ThirdTabCallback implements ViewAnimations.AnimationEndCallback {
  public final ThirdTabClickListener clickListener;

  public ThirdTabCallback(ThirdTabClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onEnd() {
    SolleTixDialog.checkAnswerFor(clickListener.owner, 2);
  }
}
