/*
 * Handles taps on the lock view. It calls the LockCallback hook, then wobbles the tapped view when
 * getSampleSize returns 1, leaving the rest to LockAnimatorListener.
 */
package app.widget2;

import android.view.View;

import ad.overlay.anim.ViewAnimations;

public class LockClickListener implements View.OnClickListener {
    public final LockView owner;

    public LockClickListener(final LockView p_lockView) {
        owner = p_lockView;
    }

    @Override
    public void onClick(final View v) {

        if (LockView.getListener(owner) != null) {
            ((LockCallback) LockView.getListener(owner)).onLockClicked();
        }

        if (LockView.getSampleSize(owner) == 1) {
            ViewAnimations.wobble(v, new LockAnimatorListener(this));
        }
    }
}
