/*
 * Base class for listeners of an HtmlViewWrapper. Every callback is an empty method, so a subclass
 * overrides only the ones it needs, as AdActivity does with onClose to finish itself.
 */
package app.widget.web;

import org.json.JSONObject;

/**
 * Receives what an HtmlViewWrapper's page reports. Every method does nothing here; listeners
 * override the ones they need.
 */
public abstract class HtmlViewListener {
    public void onHtmlFinishedLoading() {
    }

    public void onClose() {
    }

    public void onViewReady() {
    }

    public void onViewReady2() {
    }

    public void onForwardToGooglePlay() {
    }

    public void onUrlClicked() {
    }

    public void onVastAdReady(boolean ready, JSONObject json) {
    }

    public void onAdReady(boolean ready, JSONObject json) {
    }

    public void onRewarded() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onAdStateChanged(HtmlViewWrapper.AdState state) {
    }

    public void onAction() {
    }

    public void onComplete() {
    }

    public void onStateChanged(boolean state) {
    }

    public void onResizeFailed() {
    }

    public void onErrorReceived() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
