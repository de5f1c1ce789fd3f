/*
 * Reveals the owner's backdrop on layout. When getSize returns a non-null value, the backdrop
 * zooms in from that value with a ShowTabAnimatorListener; otherwise it is simply made visible.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;
import app.logging.ViewUtils;

public class ShowTabViewCallback implements ViewUtils.Callback {
  public final SolleTixDialog owner;

  public ShowTabViewCallback(SolleTixDialog owner) { this.owner = owner; }

  @Override
  public void onLayout() {
    // show the backdrop!
    if (SolleTixDialog.getSize(owner) != null) {
      ViewAnimations.zoomFromPoint(SolleTixDialog.getBackdrop(owner), SolleTixDialog.getSize(owner), new ShowTabAnimatorListener(this));
    }
    else {
      SolleTixDialog.getBackdrop(owner).setVisibility(View.VISIBLE);
    }
  }
}
