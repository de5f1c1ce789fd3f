/*
 * Pulses the clicked third tab and passes a ThirdTabCallback, whose onEnd checks answer index 2,
 * so the check waits for the pulse.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;

public class ThirdTabClickListener implements View.OnClickListener {
  public final SolleTixDialog owner;
  public ThirdTabClickListener(SolleTixDialog owner) { this.owner = owner; }

  @Override
  public void onClick(View view) {
    ThirdTabCallback cb = new ThirdTabCallback(this);
    ViewAnimations.pulse(view, cb);
  }
}
