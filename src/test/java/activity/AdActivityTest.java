/*
 * Drives the interstitial ad Activity against a local ad server started with the app's own
 * credentials, collecting what the close tracker posts on the EventBus. Tests that need the page
 * to show first build Title and wait for SDK init. The test that skips init expects the Activity
 * to finish by itself. tearDown settles background tasks before unregistering and stopping the
 * server, so late results cannot reach the next test.
 */
package activity;

import static ads.sdk.core.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.miraifukushi39.pompon.Start;
import com.miraifukushi39.pompon.Title;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.overlay.AdEventSource;
import ad.overlay.AdEventTracker;
import ad.overlay.assets.StyleParser;
import ads.sdk.core.SdkHarness;
import ads.sdk.core.SdkManager;
import adserver.StandInAdServer;
import app.logging.DeviceInfo;
import storage.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class AdActivityTest {
    StandInAdServer server;
    /**
     * A copy-on-write list lets assertions read it while bus posts may still be adding to it.
     */
    final List<AdEventSource.AdEvent> closes = new CopyOnWriteArrayList<>();

    /**
     * Only AdEventTracker posts arrive here, so the list holds just the tracker's events, such as
     * the interstitial close.
     */
    @Subscribe
    public void onAdEvent(AdEventTracker event) {
        closes.add(event.event);
    }

    @Before
    public void setUp() throws Exception {
        // SDK statics are cleared before the server is started and the SDK pointed at it.
        SdkHarness.resetSdk();
        server = Start.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Settling first lets pending tasks deliver while this test is still registered and the
        // server still answers.
        SdkHarness.settle();
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Builds and resumes the Activity, then runs the looper in real time until the page view is
     * shown or the Activity is finishing, within 10 s. Callers check which of the two happened.
     */
    ActivityController<AdActivity> openInterstitial() throws InterruptedException {
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
        AdActivity ad = controller.get();
        waitFor(() -> ad.contentView.getVisibility() == View.VISIBLE || ad.isFinishing(), 10000);
        return controller;
    }

    String loaded(AdActivity ad) {
        return shadowOf(ad.contentView.webView).getLastLoadedUrl();
    }

    @Test
    public void theInterstitialShowsItsPageFullScreenUntilThePageCloses() throws Exception {
        Robolectric.buildActivity(Title.class).setup();
        // Starting Title runs SDK init, which stores the style the interstitial reads. The
        // initialized flag turning true marks the end of init.
        waitFor(() -> SdkManager.initialized, 10000);

        ActivityController<AdActivity> controller = openInterstitial();
        AdActivity ad = controller.get();
        assertEquals(server.url("/interstitial.html"), loaded(ad));
        assertEquals("5", ad.contentView.getWidgetType());
        View decor = ad.getWindow().getDecorView();
        // The decor's system UI flags, as the Activity set them for full screen.
        assertEquals(5894, decor.getSystemUiVisibility());
        // When the system drops full screen, the Activity takes it back.
        decor.setSystemUiVisibility(0);
        // Dispatching the change is what the Activity reacts to. The same flags are expected back
        // at once, with no looper run.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());

        // A new Intent reloads the page.
        ad.contentView.webView.loadUrl("about:blank");
        controller.newIntent(new Intent(ad, AdActivity.class));
        // The page was blanked before the new Intent, so a match with the interstitial URL can
        // only come from the reload.
        waitFor(() -> server.url("/interstitial.html").equals(loaded(ad)), 2000);

        // Acts as the page's close call. The Activity finishes and exactly one close event reaches
        // the bus.
        ad.contentView.onInvokeCloseClick();
        waitFor(ad::isFinishing, 2000);
        assertEquals(List.of(AdEventSource.AdEvent.INTERSTITIAL_AD_CLOSE), closes);
    }

    @Test
    public void withoutAStoredStyleTheInterstitialEnds() throws Exception {
        // No Title and no init here, so no style is stored. openInterstitial returns as soon as
        // finishing is seen.
        AdActivity ad = openInterstitial().get();
        assertTrue(ad.isFinishing());
    }

    @Test
    public void aStyleAssetIsDownloadedOnceAndThenReused() throws Exception {
        Robolectric.buildActivity(Title.class).setup();
        waitFor(() -> SdkManager.initialized, 10000);
        AdActivity ad = openInterstitial().get();
        // Init stored the close button's server URL in the interstitial zone's properties. Opening
        // the Activity downloaded the file into the storage dir.
        assertEquals(server.url("/close.png"), DatabaseHelper.getInstance(ad).propertiesTable
                .loadProperties(StyleParser.INTERSTITIAL_ZONE).getString("close_button"));
        File stored = new File(DeviceInfo.getStorageDir(ad), "close.png");
        assertTrue(stored.length() > 0);

        openInterstitial();
        // The second open uses the stored file, so the server log shows a single successful GET
        // for it.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("GET /close.png -> 200")).count());
    }
}
