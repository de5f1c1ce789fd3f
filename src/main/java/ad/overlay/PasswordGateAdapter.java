/*
 * onResult forwards the lock dialog's password check to onPasswordResult; onDismissed does
 * nothing, so closing the dialog runs no action.
 */
package ad.overlay;

import app.solletix.SolleTixDialog;

public final class PasswordGateAdapter implements SolleTixDialog.ResultListener {
    public final AdClickHandler.AdClickListener listener;

    public PasswordGateAdapter(AdClickHandler.AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(boolean isValidPassword) {
        listener.onPasswordResult(isValidPassword);
    }

    @Override
    public void onDismissed() {

    }
}
