/*
 * Runs when the bar's layout callback fires. It makes the lock and toggle views invisible and
 * posts delayed runnables that slide them back in: the toggle view after 240 ms and the lock view
 * after 320 ms.
 */
package app.widget2;

import android.view.View;

import app.logging.ViewUtils;

public class BarHideCallback implements ViewUtils.Callback {

    public final TopBarView bar;

    public BarHideCallback(final TopBarView p_topBarView) {
        bar = p_topBarView;
    }

    // Hides both buttons, then slides them back in one after the other
    @Override
    public void onLayout() {
        TopBarView.getLockView(bar).setVisibility(View.INVISIBLE);
        // The lock view is only brought back while the bar's visible flag is true; otherwise it
        // stays invisible.
        if (TopBarView.isVisible(bar)) {
            TopBarView.getLockView(bar).postDelayed(new RevealRunnable(BarHideCallback.this), 320);
        }
        TopBarView.getToggleView(bar).setVisibility(View.INVISIBLE);
        TopBarView.getToggleView(bar).postDelayed(new RevealSecondRunnable(BarHideCallback.this), 240);
    }

}
