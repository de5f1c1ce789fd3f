/*
 * Task that runScript posts when the dialog has an HTML wrapper; it runs its script in that
 * wrapper's web view.
 */
package app.ui.container;

import android.os.Build;

public class EvaluateHtmlScriptTask implements Runnable {
    public final WebPlayerDialog dialog;
    public final String script;

    public EvaluateHtmlScriptTask(WebPlayerDialog webPlayerDialog, String script) {
        this.dialog = webPlayerDialog;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            // evaluateJavascript needs API 19; older versions get the same string as a javascript:
            // URL, and any failure also falls back to loadUrl.
            if (Build.VERSION.SDK_INT >= 19) {
                WebPlayerDialog.getHtmlWrapper(this.dialog).webView.evaluateJavascript(this.script, null);
            } else {
                WebPlayerDialog.getHtmlWrapper(this.dialog).webView.loadUrl(this.script);
            }
        } catch (Exception e) {
            WebPlayerDialog.getHtmlWrapper(this.dialog).webView.loadUrl(this.script);
        }
    }
}
