/*
 * Connects HTML playback callbacks to the dialog: close dismisses it, pause hides the wrapper's
 * loading view and resume shows it. initViews installs it for HTML_PLAYBACK.
 */
package app.ui.container;

import app.widget.web.HtmlViewListener;

public class HtmlPlaybackListener extends HtmlViewListener {
    public final WebPlayerDialog dialog;

    public HtmlPlaybackListener(WebPlayerDialog webPlayerDialog) {
        this.dialog = webPlayerDialog;
    }

    @Override
    public void onClose() {
        this.dialog.dismissSafely();
    }

    @Override
    public void onPause() {
        WebPlayerDialog.getHtmlWrapper(this.dialog).hideLoadingView();
    }

    @Override
    public void onResume() {
        WebPlayerDialog.getHtmlWrapper(this.dialog).showLoadingView();
    }
}
