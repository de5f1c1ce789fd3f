/*
 * Runnable that parses a JSON string and passes it to the wrapper web view's applySettings;
 * malformed JSON is logged and no setting changes.
 */
package app.widget.web;

import app.logging.SdkLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageRunnable implements Runnable {
  public final HtmlViewWrapper controller;
  public final String json;

  public JsonMessageRunnable(HtmlViewWrapper controller, String json) {
    this.controller = controller;
    this.json = json;
  }

  @Override
  public void run() {
    try {
      controller.webView.applySettings(new JSONObject(json));
    } catch (JSONException e) {
      SdkLog.error("Web view settings are not JSON: " + e.getMessage());
    }
  }
}
