/*
 * Logs the value that evaluateJavascript returns for the script of the EvaluateJsTask that created
 * this callback. The WebView delivers that value as a JSON-encoded string, so the cast to String
 * holds.
 */
package app.widget.web;

import android.webkit.ValueCallback;

import app.logging.SdkLog;

public class JsResultCallback implements ValueCallback
{
    public final EvaluateJsTask source;

    public JsResultCallback(EvaluateJsTask source)
    {
        this.source = source;
    }

    @Override
    public void onReceiveValue(Object ret) {
        String value = (String) ret;
        SdkLog.debug(new StringBuilder()
                .append("KidozBannerPresenter invokeJSfunction (")
                .append(source.script)
                .append(") | evaluateJS return value = ")
                .append(value)
                .toString());
	}
}
