/*
 * Starts the presenter's loading view when visible is true and stops it otherwise; loadingView
 * must be set before this runs.
 */
package app.widget.web;

public class VisibilityTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final boolean visible;

    public VisibilityTask(HtmlViewWrapper presenter, boolean visible)
    {
        this.presenter = presenter;
        this.visible = visible;
	}

    @Override
    public void run()
    {
        if(visible)
        {
            presenter.loadingView.start();
        }
        else
        {
            presenter.loadingView.stop();
        }
    }
}
