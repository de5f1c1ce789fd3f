/*
 * Finishes a toggle click once its wobble animation ends. It reaches the top bar through the
 * toggle's callback, logs an exit click event with the bar's placement and style ids, and then
 * dismisses the dialog held by the bar's listener.
 */
package app.widget2;

import android.animation.Animator;

import analytics.events.EventManager;
import app.ui.container.TopBarListener;

public class ExitAnimationListener implements android.animation.Animator.AnimatorListener {

    public final ToggleClickListener owner;

    public ExitAnimationListener(final ToggleClickListener p_owner) {
        owner = p_owner;
    }

    @Override
    public void onAnimationStart(final Animator animation) {

    }

    @Override
    public void onAnimationEnd(final Animator animation) {

        // The callback must be a ToggleCallback; any other Callback type makes the cast on the
        // next line throw.
        if (LockIconView.getCallback(owner.toggle) != null) {
            ToggleCallback callback = (ToggleCallback) LockIconView.getCallback(owner.toggle);
            // Skips all the work while another flow holds the flag, for example while the lock
            // dialog opened by LockAnimatorListener is still showing.
            if (!TopBarView.isExiting(callback.bar)) {
                TopBarView.setExiting(callback.bar, true);

                EventManager.getInstance(callback.bar.getContext()).logEvent(
                        callback.bar.getContext(),
                        TopBarView.getPlacementId(callback.bar),
                        TopBarView.getStyleId(callback.bar),
                        EventManager.defaultEventType, null, "SDK", "Click", "Exit");

                if(TopBarView.getListener(callback.bar)!=null) {
                    ((TopBarListener) TopBarView.getListener(callback.bar)).dialog.dismissSafely();
                }
                // Cleared after dismissal so that a later tap can run this path again.
                TopBarView.setExiting(callback.bar, false);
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
