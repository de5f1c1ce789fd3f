/*
 * Logs a "WebView Error" analytics event about the start redirect, then dismisses the dialog. The
 * event carries the widget type, the style ID, the item's ID and advertiser ID when an item
 * exists, and the web view's last overload URL. No event is logged when the container or its web
 * view is missing.
 */
package app.ui.container;

import analytics.events.EventManager;
import analytics.events.EventParams;

public class GoogleStartErrorTask implements Runnable {
    public final WebPlayerDialog dialog;

    public GoogleStartErrorTask(WebPlayerDialog webPlayerDialog) {
        this.dialog = webPlayerDialog;
    }

    @Override
    public void run() {
        try {
            if (WebPlayerDialog.getWebViewWrapper(this.dialog) != null && WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView() != null) {
                EventParams params = new EventParams();
                if (WebPlayerDialog.getContentItem(this.dialog) != null) {
                    params.addStringParam("ItemID", WebPlayerDialog.getContentItem(this.dialog).id);
                    params.addStringParam("AdvertiserID", WebPlayerDialog.getContentItem(this.dialog).advertiserId);
                }

                EventManager.getInstance(this.dialog.getContext()).logEvent(this.dialog.getContext(), WebPlayerDialog.getWidgetType(this.dialog), WebPlayerDialog.getStyleId(this.dialog), EventManager.defaultLogLevel, params, "WebView Error", "Error opening google start redirect", WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().getLastOverloadUrl());
            }
        } catch (Exception e) {
        }

        // This runs after the try, so the dialog closes even when logging throws or is skipped.
        this.dialog.dismissSafely();
    }
}
