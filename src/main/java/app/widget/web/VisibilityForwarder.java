/*
 * Implements VisibilityListener by passing each change to the web view's current ContainerCallback
 * through onStateChanged, and drops the change when none is set.
 */
package app.widget.web;

import ad.overlay.VisibilityListener;

public class VisibilityForwarder implements VisibilityListener {
  public final HtmlFiveWebView webView;

  public VisibilityForwarder(HtmlFiveWebView webView) {
    this.webView = webView;
  }

  @Override
  public void onVisibilityChanged(boolean visible) {
    if (webView.getVisibilityListener() != null) {
      webView.getVisibilityListener().onStateChanged(visible);
    }
  }
}
