/*
 * Handles the outcome of an ad click. A plain click, or a password check that succeeds, opens url
 * with ACTION_VIEW, while a failed check logs an "Incorrect Password" event for the widget.
 */
package app.widget.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ad.overlay.AdClickHandler;
import analytics.events.EventManager;

public class PasswordCallback implements AdClickHandler.AdClickListener
{
    public final HtmlViewWrapper presenter;
    public final String url;
    public final Context context;

    public PasswordCallback(HtmlViewWrapper presenter, String url, Context context)
    {
        this.presenter = presenter;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));

        if (context != null)
        {
            // NEW_TASK lets the intent start from a context that is not an Activity; with a null
            // context nothing opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onPasswordResult(boolean success)
    {
        if (success)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));

            if (context != null)
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        else
        {
            // The event carries no extra params and an empty label.
            EventManager.getInstance(context).logEvent(context,
                presenter.widgetType, presenter.styleId, EventManager.defaultEventType,
                null, "Sponsored Content", "Incorrect Password", "");
        }
    }
}
