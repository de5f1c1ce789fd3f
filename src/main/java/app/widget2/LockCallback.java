/*
 * Holds the top bar for the lock flow; its click hook does nothing.
 */
package app.widget2;

public class LockCallback implements LockView.LockListener {

    public final TopBarView bar;

    public LockCallback(final TopBarView p_bar) {
        bar = p_bar;
    }

    public void onLockClicked() {
    }
}
