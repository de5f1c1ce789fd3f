/*
 * Pulses the clicked fourth tab and passes a FourthTabCallback, whose onEnd checks answer index 3,
 * so the check waits for the pulse.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;

public class FourthTabClickListener implements View.OnClickListener{
  public final SolleTixDialog owner;
  public FourthTabClickListener(SolleTixDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    FourthTabCallback cb = new FourthTabCallback(this);
    ViewAnimations.pulse(view, cb);
  }
}
