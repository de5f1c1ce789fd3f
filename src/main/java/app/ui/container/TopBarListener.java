/*
 * Top-bar listener that only holds its dialog; initViews attaches it to the top bar.
 */
package app.ui.container;

import app.widget2.TopBarView;

public class TopBarListener implements TopBarView.TopBarListener {
    public final WebPlayerDialog dialog;

    public TopBarListener(WebPlayerDialog dialog) {
        this.dialog = dialog;
    }
}
