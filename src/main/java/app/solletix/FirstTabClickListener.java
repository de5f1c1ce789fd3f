/*
 * Pulses the clicked first tab and passes a FirstTabCallback, whose onEnd checks answer index 0,
 * so the check waits for the pulse.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;

public class FirstTabClickListener implements View.OnClickListener {
  public final SolleTixDialog owner;

  public FirstTabClickListener(SolleTixDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    FirstTabCallback cb = new FirstTabCallback(this);
    ViewAnimations.pulse(view, cb);
  }
}
