/*
 * Runs when the first tab's pulse animation ends and checks that tab's answer on the owning
 * dialog, using zero-based index 0.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;

public class FirstTabCallback implements ViewAnimations.AnimationEndCallback {
  public final FirstTabClickListener clickListener;

  public FirstTabCallback(FirstTabClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onEnd() {
    SolleTixDialog.checkAnswerFor(clickListener.owner, 0);
  }
}
