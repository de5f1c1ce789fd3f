package app.ui.container;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;

import ad.overlay.AdClickHandler;
import analytics.events.EventManager;
import analytics.events.EventParams;
import app.logging.SdkLog;
import app.sdk.ContentItem;
import app.logging.Logger;
import app.widget.AdType;
import app.widget.WidgetType;

public class WebPlayerViewClient extends WebViewClient {
    public final PlayerWebView host;

    public WebPlayerViewClient(PlayerWebView webView) {
        this.host = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Logs every page start through Log.e under the "DEV" tag.
        Log.e("DEV", "SDK_LOG  - onPageStarted " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Item IDs are attached only when the host has an item, and the widget type is fixed at
        // "0" with an empty style ID. errorCode -2 with description "lookup failed" gives the
        // message "-2: lookup failed".
        EventParams params = new EventParams();
        if (PlayerWebView.getContentItem(this.host) != null) {
            params.addStringParam("ItemID", PlayerWebView.getContentItem(this.host).id);
            params.addStringParam("AdvertiserID", PlayerWebView.getContentItem(this.host).advertiserId);
        }

        EventManager eventManager = EventManager.getInstance(this.host.getContext());
        Context context = this.host.getContext();
        String code = String.valueOf(errorCode);
        eventManager.logEvent(context, "0", "", EventManager.defaultLogLevel, params, "WebView Error", code.concat(": ").concat(description), failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Plain http requests get an empty response.
        if (url.startsWith("http://")) {
            return new WebResourceResponse((String)null, (String)null, (InputStream)null);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.e("DEV", "SDK_LOG  - shouldOverrideUrlLoading " + url);
        if (url.startsWith("http://")) {
            return true;
        } else {
            // This runs for each non-http URL before any type check.
            PlayerWebView.handleUrl(this.host, url);
            String text = PlayerWebView.getLogTag(this.host);
            StringBuilder builder = new StringBuilder();
            builder.append("shouldOverrideUrlLoading: url= " + url);
            SdkLog.debugWithTag(text, builder.toString());
            if (PlayerWebView.getPlayerType(this.host) == PlayerType.ROVIO) {
                // The default returns false, so ROVIO pages load every URL in place.
                return super.shouldOverrideUrlLoading(view, url);
            } else if (PlayerWebView.getPlayerType(this.host) != PlayerType.ONLINE_GAME && PlayerWebView.getPlayerType(this.host) != PlayerType.WEB_BROWSER) {
                if (PlayerWebView.getPlayerType(this.host) == PlayerType.EXTERNAL_LINK && (url.contains("market://") || url.contains("start.google.com") || url.contains("play.google.com")) && PlayerWebView.getPromotedAppPackage(this.host) != null) {
                    // Open the promoted app's store page in the market app.
                    try {
                        text = "market://details?id=" + PlayerWebView.getPromotedAppPackage(this.host);
                        builder = new StringBuilder();
                        builder.append(text);
                        String[] parts = url.split(PlayerWebView.getPromotedAppPackage(this.host));
                        if (parts != null && parts.length > 1) {
                            builder.append(parts[1]);
                        }

                        text = builder.toString();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setData(Uri.parse(text));
                        // The host listener is cast to WebViewHolderAdapter and its remove-view
                        // listener to RemoveViewListener; a failed cast throws, is logged below,
                        // and the store is not opened.
                        if (PlayerWebView.getHostListener(this.host) != null) {
                            WebViewHolderAdapter adapter = (WebViewHolderAdapter)PlayerWebView.getHostListener(this.host);
                            if (ContainerLayout.getRemoveViewListener(adapter.wrapper) != null) {
                                RemoveViewListener listener = (RemoveViewListener)ContainerLayout.getRemoveViewListener(adapter.wrapper);
                                listener.dialog.dismissSafely();
                            }
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerWebView.getActivity(this.host).startActivity(intent);
                    } catch (Exception e) {
                        Logger.logError(e, Logger.builder("Error when trying to open google start for promoted app: \n"), PlayerWebView.getLogTag(this.host));
                    }
                } else {
                    // Any other case loads the URL in this same view; returning true keeps the
                    // WebView from loading it a second time.
                    view.loadUrl(url);
                }

                return true;
            } else {
                // Allowed URLs return false and load in place. Others become a promoted
                // external-browser item sent to AdClickHandler with no widget type, and return
                // true so the view stays where it is.
                boolean handled = !PlayerWebView.isAllowedUrl(this.host, url);
                if (handled) {
                    ContentItem item = new ContentItem();
                    item.actionType = AdType.EXTERNAL_BROWSER_URL;
                    item.promoted = true;
                    item.data = url;
                    AdClickHandler.handleClick(this.host.getContext(), item, WidgetType.WIDGET_TYPE_NONE.codeAsString(), "0", 0, false, null);
                    return handled;
                } else {
                    return handled;
                }
            }
        }
    }
}
