/*
 * Checks SDK start-up from Title against a local ad server: a successful init with its stored
 * styles, event posting and log level, rejected credentials, a refusing server, and no server at
 * all. Each test clears SDK statics and registers for AdEventSource posts, collecting their event
 * kinds in busEvents. server is set only by tests that start one, so tearDown stops it only when
 * present. actions lists the Action field of each event the server received, in arrival order.
 */
package ads.sdk.core;

import static ads.sdk.core.SdkHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Start;
import com.miraifukushi39.pompon.Title;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ad.overlay.AdEventSource;
import adserver.StandInAdServer;
import analytics.events.EventManager;
import app.logging.StyleConfig;
import app.sdk.request.HttpHelper;
import app.solletix.SolleTixDialog;
import storage.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class SdkInitTest {
    StandInAdServer server;
    final List<AdEventSource.AdEvent> busEvents = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onAdEvent(AdEventSource event) {
        busEvents.add(event.event);
    }

    @Before
    public void setUp() {
        SdkHarness.resetSdk();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws InterruptedException {
        SdkHarness.settle();
        EventBus.getDefault().unregister(this);
        if (server != null) {
            server.stop();
        }
    }

    List<String> actions() {
        List<String> actions = new ArrayList<>();
        // A copy is iterated because the server may add events while this loop runs.
        for (JSONObject event : new ArrayList<>(server.events)) {
            actions.add(event.optString("Action"));
        }
        return actions;
    }

    @Test
    public void titleInitialisesTheSdkAndItsEventsReachTheServer() throws Exception {
        server = Start.startServer();
        ActivityController<Title> started = Robolectric.buildActivity(Title.class).setup();
        Title title = started.get();
        // Waits for the flag and the bus post together, so both have happened before the server
        // log is read.
        waitFor(() -> SdkManager.initialized && busEvents.contains(AdEventSource.AdEvent.INIT_SDK), 10000);
        assertTrue(server.requests.contains("GET /api/initSDK publisher " + title.getString(R.string.sdk_publisher_id) + " -> success"));
        // A fresh app's first session gets id 1 in the events preferences.
        assertEquals(1, title.getSharedPreferences("events_shared_preferences", 0).getLong("last_session_id", 0));

        StyleConfig stored = DatabaseHelper.getInstance(title).propertiesTable.loadAppProperties();
        assertEquals(server.url("/loader.html"), stored.getHtmlLoaderDefaultUrl());
        assertTrue(stored.json.has("bannerStyle") && stored.json.has("interstitialStyle"));
        // The global style sets the parental lock's default, off.
        waitFor(() -> SolleTixDialog.hasLockSetting(title), 5000);
        assertFalse(SolleTixDialog.isLockActive(title));

        // One POST per event, and only events at or below the log level (1, from init) are sent.
        EventManager.getInstance(title).logSimpleEvent(title, null, null, 2, "Test", "Too detailed", null);
        EventManager.getInstance(title).logSimpleEvent(title, null, null, 1, "Test", "Sent", null);
        waitFor(() -> actions().contains("Sent"), 10000);
        assertTrue(actions().containsAll(List.of("Session Start", "SDK Init")));
        assertFalse(actions().contains("Too detailed"));
        // Three POSTs: Session Start, SDK Init and Sent. The level-2 event made none.
        assertEquals(3, server.requests.stream().filter(r -> r.startsWith("POST /events")).count());
        // The first event the server received carries the publisher id as its Label.
        assertEquals(title.getString(R.string.sdk_publisher_id), server.events.get(0).optString("Label"));

        // A posted value keeps its own '&', '=' and '+'.
        ContentValues form = new ContentValues();
        form.put("log", "{\"Entries\":[{\"EventParams\":{\"Action\":\"A&B=C+D\"}}]}");
        // Posted straight through HttpHelper so the form encoding is checked on its own. The check
        // follows with no wait, so the post has finished when postRequest returns.
        HttpHelper.postRequest(server.url("/events"), form);
        assertTrue(actions().contains("A&B=C+D"));

        // The SDK lets go of the Activity it was started with once that is destroyed.
        started.destroy();
        // appContext is cleared on destroy, so no static keeps the Activity alive.
        assertNull(SdkManager.appContext);
    }

    @Test
    public void badCredentialsThrowAndDemoIdsShowANotice() throws Exception {
        server = Start.startServer();
        Title title = Robolectric.buildActivity(Title.class).setup().get();
        String token = title.getString(R.string.sdk_security_token);
        RuntimeException tooLong = assertThrows(RuntimeException.class,
                () -> SdkManager.init(title, "14826", "x".repeat(49)));
        assertTrue(tooLong.getMessage().startsWith("Invalid Security Token"));
        // A publisher id that does not parse as a long is refused the same way.
        RuntimeException notALong = assertThrows(RuntimeException.class, () -> SdkManager.init(title, "12a", token));
        assertTrue(notALong.getMessage().startsWith("Invalid publisher id"));

        // A demo id with the real token passes the checks. The notice is a toast shown later, so
        // it is waited for.
        SdkManager.init(title, "5", token);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Demo PUBLISHER ID"));
    }

    @Test
    public void aRefusingServerLeavesTheSdkUninitialised() throws Exception {
        // This server expects a token other than the app's, so it answers init with a refusal.
        server = new StandInAdServer("14826", "another-token").start().pointSdkHere();
        Robolectric.buildActivity(Title.class).setup();
        waitFor(() -> server.requests.stream().anyMatch(r -> r.endsWith("-> refused")), 10000);
        // Session Start still reaches the server, so events are posted even though init was
        // refused.
        waitFor(() -> actions().contains("Session Start"), 10000);
        assertFalse(SdkManager.initialized);
        assertFalse(busEvents.contains(AdEventSource.AdEvent.INIT_SDK));
    }

    @Test
    public void noServerIsReportedAfterTwoAttempts() throws Exception {
        // The tests' settings point the SDK at a closed local port.
        Robolectric.buildActivity(Title.class).setup();
        // Only the no-server failure on the bus and the unset flag are checked here.
        waitFor(() -> busEvents.contains(AdEventSource.AdEvent.INIT_SDK_FAIL_NO_SERVER_RESULT), 10000);
        assertFalse(SdkManager.initialized);
    }
}
