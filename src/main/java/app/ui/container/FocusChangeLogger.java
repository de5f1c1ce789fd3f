/*
 * Logs each focus gain or loss of the host PlayerWebView's view through SdkLog.errorWithTag, under
 * the web view's own log tag.
 */
package app.ui.container;

import android.view.View;

import app.logging.SdkLog;

public class FocusChangeLogger implements View.OnFocusChangeListener {
    public final PlayerWebView host;

    public FocusChangeLogger(PlayerWebView webView) {
        this.host = webView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        String tag;
        String message;
        // Only the message differs between the branches, and both messages end with a newline.
        if (!hasFocus) {
            tag = PlayerWebView.getLogTag(this.host);
            message = "focus off \n";
        } else {
            tag = PlayerWebView.getLogTag(this.host);
            message = "focus on \n";
        }
        SdkLog.errorWithTag(tag, message);
    }
}
