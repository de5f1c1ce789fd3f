/*
 * Tells the presenter's listener that the page reported completion, and does nothing when no
 * listener is set.
 */
package app.widget.web;

public class ListenerCompleteTask implements Runnable
{
    public final HtmlViewWrapper presenter;

	public ListenerCompleteTask(HtmlViewWrapper presenter)
	{
        this.presenter = presenter;
	}
	
	@Override
	public void run() {
		if (presenter.htmlViewListener != null)
		{
			presenter.htmlViewListener.onComplete();
		}
	}
}
