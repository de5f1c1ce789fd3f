/*
 * Forwards container focus changes to the page: gaining focus calls the page's focus() and losing
 * it calls blur(), both through presenter.invokeJs.
 */
package app.widget.web;

import app.ui.container.ContainerCallback;

public class FocusListener implements ContainerCallback
{
    public final HtmlViewWrapper presenter;

    public FocusListener(HtmlViewWrapper presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onStateChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            presenter.invokeJs("javascript:focus()");
        }
        else
        {
            presenter.invokeJs("javascript:blur()");
        }
    }
}
