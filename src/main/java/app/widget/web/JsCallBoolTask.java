/*
 * Calls a named page function with the flag quoted as a string, e.g. functionName "mute" and true
 * give javascript:mute('true');, so the page receives 'true' or 'false' as text.
 */
package app.widget.web;

public class JsCallBoolTask implements Runnable
{
    public final HtmlViewWrapper presenter;
	public final String functionName;
	public final boolean flag;
	
	public JsCallBoolTask(HtmlViewWrapper presenter, String functionName, boolean flag)
	{
        this.presenter = presenter;
		this.functionName = functionName;
		this.flag = flag;
	}
	
	public void run()
    {
        String script = new StringBuilder()
                .append("javascript:")
                .append(functionName)
                .append("('")
                .append(flag)
                .append("');")
                .toString();

        presenter.invokeJs(script);
    }
}
