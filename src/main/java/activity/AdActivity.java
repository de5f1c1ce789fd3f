/*
 * Shows the interstitial page full screen. onCreate builds an HtmlViewWrapper that stays
 * invisible, hides the system bars in sticky immersive mode, and asks AssetLoader to check the
 * interstitial style with this Activity as the callback. onConfigParsed then reads the stored
 * interstitial properties. It loads their html_url and posts a task to show the view, or it
 * finishes when no URL is stored. Resume and new intents post further tasks to the main-thread
 * handler, and the page's close finishes the Activity.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;

import ad.overlay.assets.AssetLoader;
import ad.overlay.assets.StyleParser;
import app.widget.WidgetType;
import app.widget.web.HtmlViewListener;
import app.widget.web.HtmlViewWrapper;
import storage.database.DatabaseHelper;

/**
 * The interstitial: a full-screen, immersive page from the interstitial style, shown once it is
 * loading; the page's close ends the Activity.
 */
public class AdActivity extends Activity implements AssetLoader.AssetLoadTask.AssetLoadCallback {
    public HtmlViewWrapper contentView;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new HtmlViewWrapper(this, true);
        contentView.setWidgetType(WidgetType.WIDGET_TYPE_INTERSTITIAL.codeAsString());
        contentView.setInFocusActivityContext(this);
        contentView.setHtmlWebViewListener(new HtmlViewListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        // Kept invisible while the style is checked; onConfigParsed posts ActivityViewShowTask
        // only after a URL has been loaded.
        contentView.setVisibility(View.INVISIBLE);
        setContentView(contentView);
        View decor = getWindow().getDecorView();
        // The listener gets the decor view so it can react when bar visibility changes; sticky
        // immersive lets a swipe show the bars only briefly.
        decor.setOnSystemUiVisibilityChangeListener(new ImmersiveUiListener(this, decor));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        AssetLoader.checkStyleAsync(this, AssetLoader.AssetLoadTask.StyleType.INTERSTITIAL_STYLE, this);
    }

    /** Loads the stored interstitial page, or ends when there is none. */
    @Override
    public void onConfigParsed(boolean result) {
        // Properties are read only when the check succeeded. A failed check, a missing row or a
        // missing html_url all give an empty URL, which ends the Activity.
        JSONObject style = result
                ? DatabaseHelper.getInstance(this).propertiesTable.loadProperties(StyleParser.INTERSTITIAL_ZONE) : null;
        String url = style == null ? "" : style.optString("html_url");
        if (url.isEmpty()) {
            finish();
            return;
        }
        contentView.loadUrl(url);
        // Posted, so the show task runs on a later main-loop pass, after loadUrl has returned.
        handler.post(new ActivityViewShowTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(new ActivityBringToFrontTask(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handler.post(new ActivityRefreshTask(this));
    }
}
