/*
 * On click, shrinks the view to 85% over 100 ms with a decelerating curve. It hands the view and
 * an ItemAnimationListener to app.logging's ScaleAnimatorListener, and the ItemAnimationListener
 * dismisses the owning dialog when the animation ends.
 */
package app.solletix;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import app.logging.ScaleAnimatorListener;

public class ScaleClickListener implements View.OnClickListener {
  public final SolleTixDialog owner;

  public ScaleClickListener(SolleTixDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    ItemAnimationListener itemAnimationListener = new ItemAnimationListener(this);

    AnimatorSet scaleSet = new AnimatorSet();

    scaleSet.playTogether(
        ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.85f),
        ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.85f));

    scaleSet.setDuration(100);
    scaleSet.setInterpolator(new DecelerateInterpolator());
    scaleSet.addListener(new ScaleAnimatorListener(view, itemAnimationListener));
    scaleSet.start();
  }
}
