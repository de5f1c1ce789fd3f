/*
 * Dismiss listener that keeps nothing and does nothing on dismiss; onCreate installs it, replacing
 * any listener set before.
 */
package app.ui.container;

import android.content.DialogInterface;

public class DismissNoOpListener implements DialogInterface.OnDismissListener {

    public DismissNoOpListener(WebPlayerDialog webPlayerDialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }
}
