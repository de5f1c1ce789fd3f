/*
 * Refreshes the presenter through updateSolleTixState when the dialog is dismissed and when it
 * returns a result, whether or not that result is a success.
 */
package app.widget.web;

import app.solletix.SolleTixDialog;

public class ViewListener implements SolleTixDialog.ResultListener
{
    public final HtmlViewWrapper presenter;

    public ViewListener(HtmlViewWrapper presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onDismissed()
    {
        presenter.updateSolleTixState();
    }

    @Override
	public void onResult(boolean success)
    {
        presenter.updateSolleTixState();
    }
}
