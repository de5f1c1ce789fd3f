/*
 * Watches the widget's WebView. Page start and finish go to the presenter's message handler as
 * codes, and a finished page may also be asked to report its body size. Load errors are logged as
 * events and passed to the listener. Plain http requests and navigations are held back, while
 * other links go to the presenter.
 */
package app.widget.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import analytics.events.EventManager;
import analytics.events.EventParams;
import app.logging.SdkLog;
import app.sdk.ContentItem;
import app.widget.AdType;

public class BannerWebViewClient extends WebViewClient {
	public final HtmlViewWrapper presenter;

	public BannerWebViewClient(HtmlViewWrapper presenter)
	{
        this.presenter = presenter;
	}

    /**
     * Left empty, so nothing happens for each loaded resource.
     */
    @Override
	public void onLoadResource(WebView view, String url) {
	}

    @Override
	public void onPageFinished(WebView view, String url)
    {
		super.onPageFinished(view, url);

		// 0: page finished loading
		presenter.messageHandler.sendEmptyMessage(0);

        if (HtmlViewWrapper.isAllowJsResize(presenter))
        {
            SdkLog.debug("KidozBannerPresenter | onPageFinished | calling js.resize");
            // Passes the page body's bounding width and height to the page's resize bridge.
            String js = "javascript:KidozAndroid.resize(document.body.getBoundingClientRect().width, document.body.getBoundingClientRect().height)";
            presenter.webView.loadUrl(js);
        }
	}

    @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
		super.onPageStarted(view, url, favicon);
        // 1: page started loading
        presenter.messageHandler.sendEmptyMessage(1);
	}
	
    @Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
		// Logs the failed load as an event, with item ids only when data is present, and tells the
		// listener.
		SdkLog.debug("KidozBannerPresenter | onReceivedError: " + errorCode +
            ", description: " + description);

		EventParams eventParams = new EventParams();

        ContentItem data = presenter.data;
		if (data != null) {
			eventParams.addStringParam("ItemID", data.id);
			eventParams.addStringParam("AdvertiserID", presenter.data.advertiserId);
		}

		// The event text is "code: description", e.g. code -2 with "net error" gives "-2: net
		// error", and the failing url is the last argument.
		EventManager.getInstance(presenter.getContext()).logEvent(presenter.getContext(), presenter.widgetType, presenter.styleId, EventManager.defaultLogLevel, eventParams,
				"WebView Error", String.valueOf(errorCode).concat(": ").concat(description), failingUrl);
		if (presenter.htmlViewListener != null) {
			presenter.htmlViewListener.onErrorReceived();
		}
	}
	
    @Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		
		if (!url.startsWith("http://"))
		{
			return super.shouldInterceptRequest(view, url);
		}
		else
		{
			WebResourceResponse responce = new WebResourceResponse(null, null, null);
			return responce;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (url.startsWith("http://"))
        {
            // Returning true stops the WebView from navigating, and nothing else is done with the
            // link.
            return true;
        }

        // Recorded before the action-type check, so every non-http link is remembered whichever
        // branch then handles it.
        HtmlViewWrapper.setLastOverloadUrl(presenter, url);

        SdkLog.debug("KidozBannerPresenter | shouldOverrideUrlLoading | url: " + url);

        if (presenter.data != null && presenter.data.actionType != null &&
            presenter.data.actionType == AdType.ROVIO_ITEM)
        {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return presenter.handleUrlLoading(view, url);
	}
}
