/*
 * Continues a lock-view tap after its wobble animation. It reaches the top bar through the
 * LockCallback, marks the bar as exiting, and logs a click event carrying the current lock state.
 * It then opens the lock dialog, whose LockStateListener later clears the exiting flag and
 * refreshes the lock view.
 */
package app.widget2;

import android.animation.Animator;

import analytics.events.EventManager;
import app.solletix.SolleTixDialog;

public class LockAnimatorListener implements android.animation.Animator.AnimatorListener {

    public final LockClickListener owner;

    public LockAnimatorListener(final LockClickListener p_lockClickListener) {
        owner = p_lockClickListener;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {

        if (LockView.getListener(owner.owner) != null) {
            // The listener must be a LockCallback, or this cast throws.
            LockCallback callback = (LockCallback) LockView.getListener(owner.owner);
            // Prevents a second dialog from opening while a lock or exit flow already holds the
            // flag.
            if (!TopBarView.isExiting(callback.bar)) {
                TopBarView.setExiting(callback.bar, true);

                int eventType = EventManager.defaultEventType;
                String key = "Parental Lock";
                String group = "Click";
                String event = "Lock Button";
                // Logged as 1 when the lock is active and 0 otherwise.
                int isLocked = SolleTixDialog.isLockActive(callback.bar.getContext()) ? 1 : 0;
                EventManager.getInstance(callback.bar.getContext()).logIntEvent(
                        callback.bar.getContext(),
                        TopBarView.getPlacementId(callback.bar),
                        TopBarView.getStyleId(callback.bar),
                        eventType, key, group, event, isLocked);
                // The exiting flag stays true until this dialog is dismissed. Until then
                // BarTouchListener consumes every touch on the bar.
                SolleTixDialog.create(callback.bar.getContext(), false, 0.722f, 0.04f, new LockStateListener(callback));
            }
        }
    }

    @Override
    public void onAnimationCancel(final Animator animation) {

    }

    @Override
    public void onAnimationRepeat(final Animator animation) {

    }
}
