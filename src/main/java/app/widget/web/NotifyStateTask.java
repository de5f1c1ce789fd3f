/*
 * Passes a state flag from the page to the presenter's listener through onStateChanged, and is
 * skipped when no listener is set.
 */
package app.widget.web;

public class NotifyStateTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final boolean flag;

    public NotifyStateTask(HtmlViewWrapper presenter, boolean flag)
    {
        this.presenter = presenter;
        this.flag = flag;
    }

    @Override
    public void run() {
        if (presenter.htmlViewListener != null)
        {
            presenter.htmlViewListener.onStateChanged(flag);
        }
    }
}
