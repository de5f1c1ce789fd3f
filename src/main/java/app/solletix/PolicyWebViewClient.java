/*
 * Keeps plain-http content out of the policy page and opens links in outside apps instead of
 * inside the WebView.
 */
package app.solletix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PolicyWebViewClient extends WebViewClient {
  public final PolicyDialog dialog;

  public PolicyWebViewClient(PolicyDialog dialog) {
    this.dialog = dialog ;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    if (url.startsWith("http://")) {
      return new WebResourceResponse(null, null, null);
    }
    return super.shouldInterceptRequest(view, url);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView win, String url) {
    // block non secure protocol
    if (url.startsWith("http://")) {
      return true;
    }

    // mailto: links go to ACTION_SENDTO, and every other scheme goes to ACTION_VIEW.
    Intent intent = null;
    if (url.startsWith("mailto:")) {
      intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
    }
    else {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    // NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    try {
      dialog.getContext().startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // No installed app handles the link; the page stays as it is.
    }
    // Returning true for every URL keeps the WebView from navigating, whether or not an app took
    // the link.
    return true;
  }
}
