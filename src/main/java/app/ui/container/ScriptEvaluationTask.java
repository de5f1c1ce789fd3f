/*
 * Task that runScript posts when the dialog has a container web view; it runs its script in that
 * web view.
 */
package app.ui.container;

import android.os.Build;

public class ScriptEvaluationTask implements Runnable {
    public final WebPlayerDialog dialog;
    public final String script;

    public ScriptEvaluationTask(WebPlayerDialog webPlayerDialog, String script) {
        this.dialog = webPlayerDialog;
        this.script = script;
    }

    @Override
    public void run() {
        try {
            // The "javascript:" prefix parses as a statement label, so one string suits both
            // evaluateJavascript (API 19+) and loadUrl; errors also fall back to loadUrl.
            if (Build.VERSION.SDK_INT >= 19) {
                WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().evaluateJavascript(this.script, null);
            } else {
                WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().loadUrl(this.script);
            }
        } catch (Exception e) {
            WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().loadUrl(this.script);
        }
    }
}
