/*
 * Consumes touches on the top bar while its exiting flag is set, so the bar ignores input during
 * the exit and lock flows; otherwise the event passes on.
 */
package app.widget2;

import android.view.MotionEvent;
import android.view.View;

public class BarTouchListener implements View.OnTouchListener {

    public final TopBarView bar;

    public BarTouchListener(final TopBarView p_bar) {
        bar = p_bar;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        return TopBarView.isExiting(bar);
    }
}
