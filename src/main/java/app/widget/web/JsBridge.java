/*
 * Declares the calls page JavaScript can make into native code. Every method carries
 * @JavascriptInterface, so once an implementation is registered on a WebView with
 * addJavascriptInterface, scripts can call these methods by name, and WebView runs them on a
 * background thread rather than the UI thread. Arguments arrive as strings, ints or booleans, and
 * JSON payloads come as raw strings for the implementation to parse.
 */
package app.widget.web;

import android.webkit.JavascriptInterface;

public interface JsBridge {
  @JavascriptInterface
  void onInvokeCloseClick();

  @JavascriptInterface
  void onInvokeAboutClick();

  @JavascriptInterface
  void onInvokeMaximize();

  @JavascriptInterface
  void onViewReady2();

  @JavascriptInterface
  void onViewReady();

  @JavascriptInterface
  void toggleLoadingState(String jsonString);

  /**
   * The callback is a plain string, and what happens to it is left to the implementation.
   */
  @JavascriptInterface
  void getLocalParameter(String key, String callback);

  @JavascriptInterface
  void onStoreLocalParameter(String key, String value, String callback);

  @JavascriptInterface
  void onSendImpressionEvent(String id, String jsCallback, String slotType, String styleId);

  @JavascriptInterface
  void onSendConversionEvent(String data, String target, String action, String type, String widgetInstanceId, String itemPosition);

  @JavascriptInterface
  void sendURLEvent(String url);

  @JavascriptInterface
  void getSolleTixStatus(String callback);

  @JavascriptInterface
  void simulateClick(String url, int withCondition);

  @JavascriptInterface
  void sendEvent(String category, String action, String label, String type, String impressionId);

  @JavascriptInterface
  void playVideo(String params);

  @JavascriptInterface
  void forwardToGooglePlay(String category, String label, String action, String value, String screen, String url);

  @JavascriptInterface
  void toggleWidgetState(boolean visible);

  @JavascriptInterface
  void setDeviceOrientation(int orientation);

  @JavascriptInterface
  void notifyIsVastAdReady(boolean ready);

  /**
   * Both notifyIsVastAdReady overloads must be implemented; they differ only by the extra JSON
   * string.
   */
  @JavascriptInterface
  void notifyIsVastAdReady(boolean ready, String jsonParams);

  @JavascriptInterface
  void notifyIsAdReady(boolean ready, String jsonParams);

  @JavascriptInterface
  void onAdStateChanged(int expanded);

  @JavascriptInterface
  void onRewardedVideoStarted();

  @JavascriptInterface
  void onDone();

  @JavascriptInterface
  void onRewarded();

  @JavascriptInterface
  void onInitWebViewWithProperties(String jsonString);

  @JavascriptInterface
  void onInvokeParentalClick();
}
