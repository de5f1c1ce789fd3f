/*
 * Configures a WebView for hosted HTML content and keeps it from scrolling. The constructor runs
 * initSettings, which sets the web settings and reads two values from the "settings" preferences.
 * It also creates a VisibilityTracker whose listener is a VisibilityForwarder, so visibility
 * changes reach whatever ContainerCallback was given to setWebViewVisibilityListener.
 * applySettings lets a JSON object override a fixed set of settings later, and releaseWebView
 * empties the view. Scrolling is blocked by overriding overScrollBy, computeScroll and scrollTo.
 */
package app.widget.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

import ad.overlay.VisibilityTracker;
import app.logging.LogConfig;
import app.ui.container.ContainerCallback;

public class HtmlFiveWebView extends WebView {
  public static final String TAG = HtmlFiveWebView.class.getSimpleName();
  /**
   * VisibilityForwarder reads this through getVisibilityListener on each change, so it can be set
   * or replaced after construction; while it is null, changes are dropped.
   */
  public ContainerCallback visibilityListener;
  public VisibilityTracker jsBridge;

  /**
   * Loads an empty URL, stops loading, then clears history, child views and the drawing cache. It
   * is synchronized so concurrent calls do not interleave these steps.
   */
  public synchronized void releaseWebView() {
    this.loadUrl("");
    this.stopLoading();
    this.clearHistory();
    this.removeAllViews();
    this.destroyDrawingCache();
  }

  public ContainerCallback getVisibilityListener() {
    return visibilityListener;
  }

  public void setWebViewVisibilityListener(ContainerCallback visibilityListener) {
    this.visibilityListener = visibilityListener;
  }

  @SuppressWarnings("deprecation")
  public HtmlFiveWebView(final Context c) {
    super(c);
    // A failure in initSettings is only logged and leaves the settings applied before the
    // exception in place; the mixed content mode below is still set.
    try {
      initSettings(c);
    } catch (Exception e) {
      Log.d(TAG, "HtmlFiveWebView | Constructor | Exception: " + e.getLocalizedMessage());
    }

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
  }

  public final void initSettings(final Context c) {
    // initSettings is public, so this guard keeps a repeat call from replacing the tracker and its
    // forwarder.
    if (jsBridge == null) {
      jsBridge = new VisibilityTracker(this);
      jsBridge.visibilityListener = new VisibilityForwarder(this);
    }
    this.setVerticalScrollBarEnabled(false);
    this.setHorizontalScrollBarEnabled(false);
    // The layout algorithm chosen from the textreflow preference at the end of this method
    // overwrites this one.
    getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    if (Build.VERSION.SDK_INT >= 19) WebView.setWebContentsDebuggingEnabled(LogConfig.chromeDebugEnabled);
    setDrawingCacheBackgroundColor(0x00000000);
    // Alpha 1 of 255 makes the background almost, but not fully, transparent; applySettings sets
    // the same color again.
    setBackgroundColor(Color.argb(1, 0, 0, 0));
    setFocusableInTouchMode(true);
    setFocusable(true);
    if (Build.VERSION.SDK_INT < 23) setAnimationCacheEnabled(true);
    if (Build.VERSION.SDK_INT >= 16) {
      setBackground(null);
      getRootView().setBackground(null);
    } else {
      setBackgroundDrawable(null);
      getRootView().setBackgroundDrawable(null);
    }

    if (Build.VERSION.SDK_INT < 19) {
      String databasePath = c.getDir("database", Context.MODE_PRIVATE).getPath();
      getSettings().setDatabasePath(databasePath);
    }

    getSettings().setDatabaseEnabled(true);

    if (Build.VERSION.SDK_INT < 18) getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    getSettings().setBuiltInZoomControls(false);
    getSettings().setDisplayZoomControls(false);

    getSettings().setGeolocationDatabasePath(c.getFilesDir().toString());
    getSettings().setAllowContentAccess(false);
    getSettings().setDefaultTextEncodingName("utf-8");
    getSettings().setGeolocationEnabled(true);
    getSettings().setSupportMultipleWindows(false);
    getSettings().setJavaScriptEnabled(true);
    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    getSettings().setBlockNetworkImage(false);
    SharedPreferences aPreferences = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
    if (Build.VERSION.SDK_INT < 18) {
      // Runs only below API 18. A stored 0, 1 or 2 maps to OFF, ON_DEMAND or ON, and any other
      // value leaves the plugin state unchanged.
      switch (aPreferences.getInt("enableflash", 0)) {
        case 0:
          getSettings().setPluginState(WebSettings.PluginState.OFF);
          break;
        case 1:
          getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
          break;
        case 2:
          getSettings().setPluginState(WebSettings.PluginState.ON);
          break;
      }
    }
    if (Build.VERSION.SDK_INT < 18) {
      getSettings().setSavePassword(false);
    }
    // An empty object applies every applySettings default. Several settings are set again below
    // and, running later, win: on API 16 and up, file access from file URLs ends up false even
    // though the default there is true.
    applySettings(new JSONObject());

    if (Build.VERSION.SDK_INT >= 17) {
      getSettings().setMediaPlaybackRequiresUserGesture(false);
    }
    getSettings().setDomStorageEnabled(true);
    getSettings().setAllowFileAccess(true);
    getSettings().setSupportZoom(false);
    if (Build.VERSION.SDK_INT >= 16) {
      getSettings().setAllowFileAccessFromFileURLs(false);
      getSettings().setAllowUniversalAccessFromFileURLs(false);
    }
    getSettings().setSaveFormData(false);
    getSettings().setLoadWithOverviewMode(false);
    getSettings().setUseWideViewPort(false);

    getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // load no cache

    // applySettings has already chosen the hardware layer. This sets hardware again on API 14 and
    // up, and software on API 11 to 13.
    if (Build.VERSION.SDK_INT >= 11) {
      if (Build.VERSION.SDK_INT >= 14) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    // textreflow false, which is the default when absent, picks TEXT_AUTOSIZING on API 19 and up,
    // falling back to NORMAL if that value throws IllegalArgumentException; true picks
    // NARROW_COLUMNS.
    if (!aPreferences.getBoolean("textreflow", false)) {
      if (Build.VERSION.SDK_INT >= 19) {
        try {
          getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } catch (IllegalArgumentException e) {
          getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
      } else {
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
      }
    } else {
      getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean h) {
    super.onWindowFocusChanged(h);
  }

  /**
   * Each listed setting falls back to a fixed default when its key is absent, so every call resets
   * unmentioned settings instead of keeping them. For example,
   * {"setCacheMode":1,"setHardwareAcceleration":false} gives cache mode 1, a software layer, and
   * defaults for everything else. Keys must match exactly as spelled here. A null p sets only the
   * background color.
   */
  public void applySettings(JSONObject p) {
    if (p != null) {
      if (Build.VERSION.SDK_INT >= 17) {
        getSettings().setMediaPlaybackRequiresUserGesture(
            p.optBoolean("setMediaPlaybackRequiersGesture", false));
      }
      getSettings().setDomStorageEnabled(p.optBoolean("setDomStorageEnabled", true));
      getSettings().setAllowFileAccess(p.optBoolean("setAllowFileAccess", true));
      getSettings().setSupportZoom(p.optBoolean("setZoomSupport", false));
      if (Build.VERSION.SDK_INT >= 16) {
        getSettings().setAllowFileAccessFromFileURLs(p.optBoolean("setAllowFileAccessFromFileUrls", true));
        getSettings().setAllowUniversalAccessFromFileURLs(
            p.optBoolean("setAllowUniversalAccessFromFileURLs", true));
      }
      if (p.optBoolean("setHardwareAcceleration", true)) {
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
      } else {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      getSettings().setSaveFormData(p.optBoolean("setSaveFormData", false));
      getSettings().setLoadWithOverviewMode(p.optBoolean("setLoadWithOverviewMode", false));
      getSettings().setUseWideViewPort(p.optBoolean("setUseWideViewPort", false));
      int mode = p.optInt("setCacheMode", WebSettings.LOAD_NO_CACHE);
      getSettings().setCacheMode(mode);

      if (p.has("setBackgroundColor")) {
        try {
          setBackgroundColor(Color.argb(1, 0, 0, 0));
        } catch (Exception ignored) {
        }
      }
    }
    setBackgroundColor(Color.argb(1, 0, 0, 0));
  }

  /**
   * Skips the superclass, so no over-scroll offset is ever applied.
   */
  @Override
  public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                              int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                              boolean isTouchEvent) {
    return false;
  }

  @Override
  public void computeScroll() {
  }

  /**
   * A no-op, so scrollTo, and the scrollBy calls routed through it, leave the scroll position
   * unchanged.
   */
  @Override
  public void scrollTo(int x, int y) {
  }
}
