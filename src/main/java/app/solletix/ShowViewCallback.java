/*
 * Reveals the card that PolicyDialog.show hid once layout is done, zooming it in from the dialog's
 * location when one is set.
 */
package app.solletix;

import ad.overlay.anim.ViewAnimations;
import android.view.View;
import app.logging.ViewUtils;

public class ShowViewCallback implements ViewUtils.Callback {
    public final PolicyDialog dialog;

    public ShowViewCallback(PolicyDialog window) {
        this.dialog = window;
    }

    @Override
    public void onLayout() {
        if (dialog.location != null) {
            ViewAnimations.zoomFromPoint(dialog.cardView, dialog.location, new ShowViewAnimatorListener(this));
        }
        else {
            // With no location no animation runs, so the card that show left INVISIBLE is made
            // visible directly.
            dialog.cardView.setVisibility(View.VISIBLE);
        }
    }
}
