/*
 * Applies an orientation requested by the page to the presenter's activity, provided the context
 * is still an Activity.
 */
package app.widget.web;

import android.app.Activity;
import android.content.Context;

public class OrientationTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final int orientation;

    public OrientationTask(HtmlViewWrapper presenter, int orientation)
    {
        this.presenter = presenter;
        this.orientation = orientation;
    }

    @Override
    public void run() {
        int index = orientation;
        // The value 0 is replaced with 6 before the request, and any other value goes to
        // setRequestedOrientation unchanged.
        if(orientation == 0)
        {
            index = 6;
        }
        // The activity may be gone by the time this runs.
        Context context = presenter.activityContext.get();
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(index);
        }
    }
}
