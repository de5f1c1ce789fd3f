/*
 * Handles taps on a LockIconView. It calls the ToggleCallback hook, then wobbles the view when its
 * mode is 1, and ExitAnimationListener finishes the exit once the animation ends.
 */
package app.widget2;

import android.view.View;

import ad.overlay.anim.ViewAnimations;

public class ToggleClickListener implements View.OnClickListener {
    public final LockIconView toggle;

    public ToggleClickListener(final LockIconView p_toggle) {
        toggle = p_toggle;
    }

    @Override
    public void onClick(final View v) {

        if (LockIconView.getCallback(toggle) != null) {
            ((ToggleCallback) LockIconView.getCallback(toggle)).onToggleClick();
        }

        if (LockIconView.getMode(toggle) == 1) {
            ViewAnimations.wobble(v, new ExitAnimationListener(this));
        }
    }
}
