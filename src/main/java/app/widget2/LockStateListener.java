/*
 * Receives the lock dialog's outcomes and keeps the bar's lock view in step with
 * SolleTixDialog.isLockActive. On dismissal it also clears the exiting flag set by
 * LockAnimatorListener, so touches reach the bar again.
 */
package app.widget2;

import app.solletix.SolleTixDialog;

public class LockStateListener implements SolleTixDialog.ResultListener {
    public final LockCallback owner;

    public LockStateListener(final LockCallback p_callback) {
        owner = p_callback;
    }

    @Override
    public void onDismissed() {
        TopBarView.setExiting(owner.bar, false);

        boolean isLockActive = SolleTixDialog.isLockActive(owner.bar.getContext());
        TopBarView.getLockView(owner.bar).setIsLockActive(isLockActive);
    }

    @Override
    public void onResult(boolean wasLocked) {

        // The state is read again from SolleTixDialog rather than taken from the callback
        // argument.
        boolean isLockActive = SolleTixDialog.isLockActive(owner.bar.getContext());
        TopBarView.getLockView(owner.bar).setIsLockActive(isLockActive);
    }
}
