/*
 * Delivers messages on the given looper's thread to presenter.handleMessage after the base Handler
 * step, such as the 0 and 1 page-load codes.
 */
package app.widget.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MessageHandler extends Handler
{
    public final HtmlViewWrapper presenter;

	public MessageHandler(HtmlViewWrapper presenter, Looper looper) {
		super(looper);
        this.presenter = presenter;
	}

	@Override
	public void handleMessage(Message msg)
    {
		super.handleMessage(msg);
        presenter.handleMessage(msg);
	}
}
