/*
 * Posted by BarHideCallback with a 240 ms delay, so the toggle view slides in from the top before
 * the lock view does.
 */
package app.widget2;

import ad.overlay.anim.ViewAnimations;

public class RevealSecondRunnable implements Runnable {
    
    public final BarHideCallback owner;

    public RevealSecondRunnable(final BarHideCallback p_callback) {
        owner = p_callback;
    }

    @Override
    public void run() {
        ViewAnimations.slideInFromTop(TopBarView.getToggleView(owner.bar), new RevealSecondAnimatorListener(this));
    }
}
