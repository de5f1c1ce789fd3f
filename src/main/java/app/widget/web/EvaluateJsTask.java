/*
 * Runs a script in the presenter's WebView. From API 19 it uses evaluateJavascript with a callback
 * that logs the result, and below that it uses loadUrl. If evaluateJavascript throws, loadUrl is
 * used instead, and nothing runs while webView is null.
 */
package app.widget.web;

import android.os.Build;

public class EvaluateJsTask implements Runnable
{
    public final HtmlViewWrapper presenter;
	public final String script;
	
	public EvaluateJsTask(HtmlViewWrapper presenter, String script)
	{
        this.presenter = presenter;
		this.script = script;
	}

	public void run()
	{
		try
		{
			if (Build.VERSION.SDK_INT >= 19)
			{
				if (presenter.webView != null)
				{
					presenter.webView.evaluateJavascript(script, new JsResultCallback(this));
				}
			}
			else
			{
				if (presenter.webView != null)
				{
					presenter.webView.loadUrl(script);
				}
			}
		}
		catch (Exception e)
		{
			if (presenter.webView != null)
			{
				presenter.webView.loadUrl(script);
			}
		}
	}
}
