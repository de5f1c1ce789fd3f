/*
 * The dialog's fields are read at dismiss time, not copied when the listener is built, so it sees
 * whatever openDialog saved and only acts while the activity is alive and the dialog locks
 * orientation.
 */
package ad.overlay;

import android.content.DialogInterface;

/** re-applies the activity's requested orientation when a dialog closes */
public class OrientationResetListener implements DialogInterface.OnDismissListener {
    public final FullScreenDialog dialog;

    public OrientationResetListener(FullScreenDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.activity != null && !dialog.activity.isFinishing() && FullScreenDialog.isOrientationLocked(dialog)) {
            dialog.activity.setRequestedOrientation(dialog.savedOrientation);
        }
    }
}
