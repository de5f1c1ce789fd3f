/*
 * Gives the clicked view a short press bounce. The view shrinks to 80% and grows back, and a
 * BounceCallback with an empty onTargetAnimated is wrapped in the overlay package's
 * DismissAnimationListener for the chained set.
 */
package app.solletix;

import ad.overlay.anim.DismissAnimationListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class BounceClickListener implements View.OnClickListener {
  public final PolicyDialog dialog;

  public BounceClickListener(PolicyDialog dialog) {
    this.dialog = dialog ;
  }

  @Override
  public void onClick(View view) {
    BounceCallback cb = new BounceCallback(this);

    AnimatorSet scaleSet1 = new AnimatorSet();
    AnimatorSet scaleSet2 = new AnimatorSet();

    scaleSet1.playTogether(
        ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f),
        ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f));

    scaleSet2.playTogether(
        ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1.0f),
        ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1.0f));

    AnimatorSet chainedAnimatorSet = new AnimatorSet();

    chainedAnimatorSet.playSequentially(scaleSet1, scaleSet2);
    // setDuration on the set gives each child 100 ms, and the two halves play one after the other,
    // so the whole bounce takes about 200 ms.
    chainedAnimatorSet.setDuration(100);
    chainedAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    chainedAnimatorSet.addListener(new DismissAnimationListener(cb));
    chainedAnimatorSet.start();
  }
}
