/*
 * Opens the given url as an MP4 video in whichever app handles ACTION_VIEW for that type, starting
 * it from the presenter's activity. It does nothing once that activity is gone.
 */
package app.widget.web;

import android.content.Intent;
import android.net.Uri;

public class OpenVideoTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String url;

    public OpenVideoTask(HtmlViewWrapper presenter, String url)
    {
        this.presenter = presenter;
        this.url = url;
    }

    @Override
    public void run() {
        if (presenter.activityContext == null || presenter.activityContext.get() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setDataAndType(uri, "video/mp4");
        presenter.activityContext.get().startActivity(intent);
    }
}
