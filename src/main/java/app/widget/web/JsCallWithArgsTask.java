/*
 * Calls a named page function through invokeJs with two quoted string arguments, escaping each
 * argument so it cannot close its quotes early.
 */
package app.widget.web;

public class JsCallWithArgsTask implements Runnable
{
    public final HtmlViewWrapper presenter;
	public final String functionName;
	public final String arg1;
	public final String arg2;
	
	public JsCallWithArgsTask(HtmlViewWrapper presenter, String functionName,
                              String arg1, String arg2)
	{
        this.presenter = presenter;
		this.functionName = functionName;
		this.arg1 = arg1;
		this.arg2 = arg2;
	}

	public void run()
	{
        // The function name is inserted as is; only the two arguments are escaped.
        String script = new StringBuilder()
                .append("javascript:")
                .append(functionName)
                .append("('")
                .append(escapeJsString(arg1))
                .append("','")
                .append(escapeJsString(arg2))
                .append("'  );")
                .toString();

        presenter.invokeJs(script);
	}

	private static String escapeJsString(String value)
	{
		String text = String.valueOf(value);
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ')
			{
				builder.append(c);
			}
			else
			{
				builder.append(String.format("\\u%04x", (int) c));
			}
		}
		return builder.toString();
	}
}
