package app.solletix;

import ad.overlay.anim.ViewAnimations;

/**
 * After the second option's pulse ends, checks answer index 1.
 */
public class SecondTabCallback implements ViewAnimations.AnimationEndCallback {
  public final SecondTabClickListener clickListener;

  public SecondTabCallback(SecondTabClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onAnimationEnd() {
    // Index 1 matches the second tab; the check runs only after the animation.
    clickListener.owner.checkAnswerFor(1);
  }
}
