/*
 * Pulses the clicked second tab and passes a SecondTabCallback, whose onEnd checks answer index 1,
 * so the check waits for the pulse.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;

public class SecondTabClickListener implements View.OnClickListener {
  public final SolleTixDialog owner;

  public SecondTabClickListener(SolleTixDialog owner) { this.owner = owner; }

  @Override
  public void onClick(View view) {
    SecondTabCallback cb = new SecondTabCallback(this);
    ViewAnimations.pulse(view, cb);
  }
}
