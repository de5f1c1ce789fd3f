/*
 * Handles a click by preparing its SolleTixDialog, clearing the answered flag when it is set, and
 * then showing the options, all through the dialog's static helpers.
 */
package app.solletix;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
  public final SolleTixDialog owner;

  public ActionClickListener(SolleTixDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {

    SolleTixDialog.prepareDialogFor(owner);

    if (SolleTixDialog.isAnswered(owner)) {
      SolleTixDialog.setAnswered(owner, false);
    }
    SolleTixDialog.showOptions(owner);
  }
}
