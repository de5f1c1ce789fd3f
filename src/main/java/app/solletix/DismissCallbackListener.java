/*
 * Passes each dismiss of the dialog it is attached to on to the stored result listener as
 * onDismissed.
 */
package app.solletix;

import android.content.DialogInterface;

public final class DismissCallbackListener implements DialogInterface.OnDismissListener {
    public final SolleTixDialog.ResultListener callback;

    public DismissCallbackListener(SolleTixDialog.ResultListener callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.onDismissed();
    }
}
