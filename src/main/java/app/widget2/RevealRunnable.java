/*
 * Posted by BarHideCallback with a 320 ms delay; it slides the bar's lock view in from the top.
 */
package app.widget2;

import ad.overlay.anim.ViewAnimations;

public class RevealRunnable implements Runnable {

    public final BarHideCallback owner;

    public RevealRunnable(final BarHideCallback p_callback) {
        owner = p_callback;
    }

    @Override
    public void run() {
        ViewAnimations.slideInFromTop(TopBarView.getLockView(owner.bar), new RevealAnimatorListener(this));
    }
}
