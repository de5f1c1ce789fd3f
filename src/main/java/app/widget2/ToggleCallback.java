/*
 * Holds the top bar for the toggle's exit flow; its click hook does nothing.
 */
package app.widget2;

public class ToggleCallback implements LockIconView.Callback {
    public final TopBarView bar;

    public ToggleCallback(final TopBarView p_bar) {
        bar = p_bar;
    }

    public void onToggleClick() {
    }

}
