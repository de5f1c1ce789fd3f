/*
 * Tests the banner's web page and its JavaScript bridge inside a Title activity provided by
 * TitleWithStandIn, with a local test server whose requests and logged events are checked. Each
 * test first waits for the banner page to load from the server. The tests cover the stored page
 * URL and the ready handshake, the bridge calls the page makes, with answers read from the last
 * evaluated script, and the error and close paths.
 */
package banner;

import static ads.sdk.core.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.miraifukushi39.pompon.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import ads.sdk.core.TitleWithStandIn;
import storage.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class BannerTest extends TitleWithStandIn {

    @Before
    public void waitForTheBannerPage() throws Exception {
        // Every test starts only after the WebView has loaded the banner page from the test
        // server.
        waitFor(() -> server.url("/banner.html").equals(shadowOf(page.webView).getLastLoadedUrl()), 10000);
    }

    /**
     * The last script the bridge ran in the WebView, which is how the bridge answers the page.
     */
    String lastScript() {
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    /**
     * Waits until an event with the given Action reaches the server, then returns the earliest
     * match in a snapshot of the list; it returns null only if no match is in that snapshot.
     */
    JSONObject lastEvent(String action) throws Exception {
        waitFor(() -> server.events.stream().anyMatch(e -> action.equals(e.optString("Action"))), 10000);
        for (JSONObject event : new ArrayList<>(server.events)) {
            if (action.equals(event.optString("Action"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void theBannerLoadsItsStyledPageAndBecomesReady() throws Exception {
        // The banner zone's stored properties must point at the server's page.
        assertEquals(server.url("/banner.html"), DatabaseHelper.getInstance(title).propertiesTable
                .loadProperties(ConfigParseCallback.BANNER_ZONE).getString("html_url"));
        assertEquals(page, banner.getChildAt(0));
        assertEquals("3", page.getWidgetType());
        assertFalse(page.webView.getSettings().getAllowUniversalAccessFromFileURLs());

        // Until the page answers, it is asked check() every 2 s, five times in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("javascript:check()", lastScript());
        assertEquals(5, banner.presenter.retryCount);
        // Ready takes both the page's ready call and an answer to check().
        page.onViewReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.presenter.viewReady);
        // The ready call on its own leaves callbackAlive false.
        assertFalse(banner.presenter.callbackAlive);
        page.onInvokeUrlResponse("alive");
        assertTrue(banner.presenter.callbackAlive);
    }

    @Test
    public void theBridgeAnswersThePage() throws Exception {
        // The page's parameters come back as a JSON string.
        JSONObject params = new JSONObject(page.getParams());
        assertEquals(title.getString(R.string.sdk_publisher_id), params.getString("publisher_id"));
        assertEquals("com.miraifukushi39.pompon", params.getString("package_id"));
        assertEquals("3", params.getString("widget_type"));
        assertEquals("1", params.getString("style_id"));
        assertEquals("android", params.getString("os_type"));

        // A stored value comes back under the name it was stored with; a store type that is none
        // of widget, session or app stores nothing.
        page.onStoreLocalParameter("bestScore", "42", "WIDGET");
        // PAGE is none of the accepted types, so 43 must not replace the stored 42.
        page.onStoreLocalParameter("bestScore", "43", "PAGE");
        shadowOf(Looper.getMainLooper()).idle();
        page.getLocalParameter("bestScore", "none");
        waitFor(() -> lastScript() != null && lastScript().startsWith("javascript:bestScore("), 2000);
        assertTrue(lastScript().contains("'42'"));

        page.getSolleTixStatus("lockStatus");
        // No lock has been set in this test, so the status reads false.
        waitFor(() -> "javascript:lockStatus('false');".equals(lastScript()), 2000);

        page.toggleLoadingState("true");
        waitFor(() -> page.loadingView.getVisibility() == View.VISIBLE, 2000);
        page.toggleLoadingState("false");
        waitFor(() -> page.loadingView.getVisibility() == View.GONE, 2000);

        page.resize(200, 40);
        waitFor(() -> page.getLayoutParams().width == 200 && page.getLayoutParams().height == 40, 2000);

        page.setDeviceOrientation(0);
        // Orientation 0 maps to sensor landscape.
        waitFor(() -> title.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, 2000);

        // Fields from the trailing JSON are merged into the event, so level arrives as 3 next to
        // Category.
        page.sendEvent("type", "Banner", "Shown", "top", "{\"level\":3}");
        JSONObject shown = lastEvent("Shown");
        assertEquals("Banner", shown.getString("Category"));
        assertEquals(3, shown.getInt("level"));
        assertTrue(shown.has("LogTimeUTC"));
        page.onSendImpressionEvent("item-1", "cb", "2", "style");
        assertEquals("Sponsored Content", lastEvent("Impression").getString("Category"));
        page.onSendConversionEvent("Install", "item-2", "adv", "1", "0", "0");
        assertEquals("Sponsored Content", lastEvent("Conversion").getString("Category"));

        // The page can ask the app to fetch a URL; the server's request log confirms the GET
        // reached it.
        page.sendURLEvent(server.url("/ping"));
        waitFor(() -> server.requests.contains("GET /ping -> 200"), 10000);
    }

    @Test
    public void closingHidesTheBannerAndAPageErrorShowsTheFallback() throws Exception {
        // Simulates a load failure with error code -2.
        shadowOf(page.webView).getWebViewClient().onReceivedError(page.webView, -2, "no network", server.url("/banner.html"));
        assertEquals(View.VISIBLE, title.findViewById(R.id.not1).getVisibility());
        // The event's Action joins the code and the description.
        assertEquals("WebView Error", lastEvent("-2: no network").getString("Category"));

        page.onInvokeCloseClick();
        // Closing removes the banner from its parent.
        waitFor(() -> banner.getParent() == null, 2000);
    }
}
