/*
 * Exercises how AdClickHandler routes content items, with Title, its banner page and a local ad
 * server set up by TitleWithStandIn. Items are built by hand and passed straight to handleClick,
 * or sent through the banner page's simulateClick as the JSON table a page would post. Results are
 * read from Robolectric shadows: the next started Activity intent, the latest dialog, and the web
 * views' loaded URLs and history. Analytics reach the server as events, which actions filters by
 * category.
 */
package ad.overlay;

import static ads.sdk.core.SdkHarness.waitFor;
import static com.miraifukushi39.pompon.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ads.sdk.core.TitleWithStandIn;
import app.sdk.ContentItem;
import app.solletix.SolleTixDialog;
import app.ui.container.PlayerType;
import app.ui.container.WebPlayerDialog;
import app.widget.AdType;
import storage.database.DatabaseHelper;

/**
 * Where a click on a content item goes, the web player it may open, and the install a promoted
 * app's click waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class ClickRoutingTest extends TitleWithStandIn {
    /**
     * Only the fields the handler routes on are filled. The title is derived from the id, so id
     * "game" gives "Item game".
     */
    static ContentItem item(AdType type, String id, String data) {
        ContentItem item = new ContentItem();
        item.actionType = type;
        item.id = id;
        item.title = "Item " + id;
        item.data = data;
        return item;
    }

    /** A click as a page hands it on; the debounce between clicks is reset first. */
    void click(ContentItem item) {
        // lastClickTime is static, so without this reset a click within the debounce window after
        // an earlier one would be dropped.
        AdClickHandler.lastClickTime = 0;
        AdClickHandler.handleClick(title, item, "3", "1", 0, true, null);
        // idle(100) runs the looper in 16 ms steps while the total is under 100, which is seven
        // steps or 112 ms. Dialogs and started activities appear only after that.
        idle(100);
    }

    Intent nextStarted() {
        // Takes the oldest started intent not yet read, or null when there is none. Each call
        // consumes one, so every check reads what the click just before it started.
        return shadowOf(title.getApplication()).getNextStartedActivity();
    }

    WebPlayerDialog latestPlayer() {
        // The cast fails if the latest dialog is not a web player, which would show the click went
        // somewhere else.
        return (WebPlayerDialog) ShadowDialog.getLatestDialog();
    }

    static String loaded(WebPlayerDialog player) {
        return shadowOf(player.webViewWrapper.webView).getLastLoadedUrl();
    }

    void makeTheStoreResolve() {
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        // Registers a handler for exactly this market intent, URI included. Before this call, the
        // promo's store link resolves to nothing.
        shadowOf(title.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo&referrer=feed")), store);
    }

    @Test
    public void eachItemTypeGoesWhereTheSwitchSendsIt() {
        click(item(AdType.GOOGLE_PLAY_APPLICATION, "com.example.app", ""));
        // A store-app item becomes a market URI built from its id.
        assertEquals("market://details?id=com.example.app", nextStarted().getDataString());

        // A promoted app opens the store when one resolves, else its page in the web player.
        ContentItem promo = item(AdType.PROMOTED_PLAY_APPLICATION, "com.example.promo",
                "https://play.google.com/store/apps/details?id=com.example.promo&referrer=feed");
        click(promo);
        // No store resolves yet, so nothing is started and the promo's https URL opens in the web
        // player instead.
        assertNull(nextStarted());
        WebPlayerDialog promoPage = latestPlayer();
        assertEquals(PlayerType.EXTERNAL_LINK, promoPage.playerType);
        assertEquals(promo.data, loaded(promoPage));
        // The page's own way to the store closes the player and opens the store.
        WebView promoWeb = promoPage.webViewWrapper.webView;
        // Called directly on the client the player installed. The market URL makes the player
        // dismiss itself and start the store intent even though nothing resolves it.
        shadowOf(promoWeb).getWebViewClient().shouldOverrideUrlLoading(promoWeb, "market://details?id=com.example.promo&referrer=feed");
        assertFalse(promoPage.isShowing());
        assertEquals("market://details?id=com.example.promo&referrer=feed", nextStarted().getDataString());
        makeTheStoreResolve();
        click(promo);
        assertEquals("market://details?id=com.example.promo&referrer=feed", nextStarted().getDataString());

        click(item(AdType.WEB_GAME_URL, "game", "https://games.example/play"));
        assertEquals(PlayerType.ONLINE_GAME, latestPlayer().playerType);
        assertEquals("https://games.example/play", loaded(latestPlayer()));
        // Dismissed so only one player is open when the next click makes its own.
        latestPlayer().dismiss();

        click(item(AdType.WEBSITE_URL, "site", "https://site.example/"));
        assertEquals(PlayerType.WEB_BROWSER, latestPlayer().playerType);
        latestPlayer().dismiss();

        // In a partner studio's player, three pages in, one back press goes back one page.
        click(item(AdType.ROVIO_ITEM, "studio", "https://studio.example/a"));
        WebPlayerDialog studio = latestPlayer();
        assertEquals(PlayerType.ROVIO, studio.playerType);
        WebView studioWeb = studio.webViewWrapper.webView;
        // Three history entries give the web view somewhere to go back to.
        for (String page : new String[]{"a", "b", "c"}) {
            shadowOf(studioWeb).pushEntryToHistory("https://studio.example/" + page);
        }
        studio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        studio.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One down/up pair of BACK must call goBack exactly once and leave the dialog open rather
        // than close it.
        assertEquals(1, shadowOf(studioWeb).getGoBackInvocations());
        assertTrue(studio.isShowing());
        studio.dismiss();

        click(item(AdType.EXTERNAL_BROWSER_URL, "out", "https://outside.example/"));
        // This type starts an Activity whose data is the item URL, and opens no dialog.
        assertEquals("https://outside.example/", nextStarted().getDataString());

        // An HTML item plays in its own page view, under the top bar.
        click(item(AdType.HTML_ITEM, "html", "https://html.example/item.html"));
        WebPlayerDialog html = latestPlayer();
        assertEquals(PlayerType.HTML_PLAYBACK, html.playerType);
        // HTML items use htmlWrapper, a separate web view placed directly in contentLayout. A
        // positive top margin keeps it below the visible top bar.
        assertTrue(html.htmlWrapper.getParent() == html.contentLayout);
        assertEquals("https://html.example/item.html", shadowOf(html.htmlWrapper.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, html.topBar.getVisibility());
        assertTrue(((ViewGroup.MarginLayoutParams) html.htmlWrapper.getLayoutParams()).topMargin > 0);
    }

    @Test
    public void aPageClickIsTakenOnceUntilTheCooldownEnds() throws Exception {
        // The first row names the columns and each later row is one item. The type column carries
        // the enum ordinal; here there is one row: id "site", WEBSITE_URL's ordinal, the site URL
        // and the title "Site".
        JSONArray items = new JSONArray().put(new JSONArray("[\"id\",\"type\",\"data\",\"title\"]"))
                .put(new JSONArray().put("site").put(AdType.WEBSITE_URL.ordinal()).put("https://site.example/").put("Site"));
        page.simulateClick(items.toString(), 0);
        idle(100);
        WebPlayerDialog first = latestPlayer();
        assertEquals("https://site.example/", loaded(first));
        first.dismiss();
        page.simulateClick(items.toString(), 0);
        idle(100);
        // Within the cooldown the second click opens nothing, so the latest dialog is still the
        // dismissed first one.
        assertFalse(latestPlayer().isShowing());

        // The page's clicks come back 3 s after the click; the handler's own debounce is 1.7 s
        // of real time.
        idle(3000);
        // 3000 ms of looper time clears the page's 3 s, and 1800 ms of real sleep clears the 1700
        // ms debounce with 100 ms to spare.
        Thread.sleep(1800);
        page.simulateClick(items.toString(), 0);
        idle(100);
        // A different dialog object shows a fresh player opened rather than the old one being
        // shown again.
        assertTrue(latestPlayer() != first && latestPlayer().isShowing());
    }

    @Test
    public void theWebPlayerKeepsToItsDomainsAndCloses() throws Exception {
        ContentItem game = item(AdType.WEB_GAME_URL, "game", "https://games.example/play");
        // allowed_domains in the item's ext sets which hosts stay in the player. A subdomain such
        // as cdn.games.example counts as inside.
        game.ext = new JSONObject("{\"allowed_domains\":[\"games.example\"]}");
        click(game);
        WebPlayerDialog player = latestPlayer();
        WebView web = player.webViewWrapper.webView;
        assertEquals("https://games.example/play", shadowOf(web).getLastLoadedUrl());
        // false means the web view loads the URL itself, and nothing outside is started.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://cdn.games.example/level2"));
        assertNull(nextStarted());
        AdClickHandler.lastClickTime = 0;
        // The debounce is cleared first because the off-domain URL is handed out as an outside
        // start. true means the web view does not load it, and an Activity is started for it
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertEquals("https://elsewhere.example/", nextStarted().getDataString());

        // A page's full-screen view covers the player and puts the window in full screen.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        View video = new View(title);
        // The callback does nothing, since the test hides the view itself.
        chrome.onShowCustomView(video, () -> { });
        assertEquals(View.INVISIBLE, player.webViewWrapper.webContainer.getVisibility());
        assertTrue(video.getParent() != null);
        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Hiding detaches the custom view, shows the container again and clears the full-screen
        // flag.
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, player.webViewWrapper.webContainer.getVisibility());
        assertNull(video.getParent());
        assertEquals(0, player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The top bar's lock opens the parental lock; its exit closes the player.
        player.topBar.lockView.performClick();
        // A second of looper time lets the lock dialog be shown before it is read.
        idle(1000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SolleTixDialog);
        ShadowDialog.getLatestDialog().dismiss();
        player.topBar.toggleView.performClick();
        idle(1000);
        assertFalse(player.isShowing());
        // Closing logs Close Dialog under Web Player, which reaches the server in real time, so it
        // is polled. Open Dialog was logged when the player was shown.
        waitFor(() -> actions("Web Player").contains("Close Dialog"), 10000);
        assertTrue(actions("Web Player").contains("Open Dialog"));
    }

    @Test
    public void aPromotedAppsInstallIsReportedOnce() throws Exception {
        // The store must resolve so the click starts it directly and stores a pending install
        // record.
        makeTheStoreResolve();
        click(item(AdType.PROMOTED_PLAY_APPLICATION, "com.example.promo",
                "https://play.google.com/store/apps/details?id=com.example.promo&referrer=feed"));
        assertEquals("market://details?id=com.example.promo&referrer=feed", nextStarted().getDataString());
        DatabaseHelper database = DatabaseHelper.getInstance(title);
        // The pending record is kept under the package name before any install is seen.
        assertEquals("com.example.promo", database.installEvents.loadRecord("com.example.promo").getPackageName());

        title.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.promo")));
        waitFor(() -> actions("Sponsored Content").contains("Install Completed"), 10000);
        // The record is polled separately, since it may be removed after the event is sent.
        waitFor(() -> database.installEvents.loadRecord("com.example.promo") == null, 5000);

        // Another package's install is not reported.
        title.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        // Looper time, then real time for any network post, then looper time again to deliver
        // results, before checking that the other package added no event.
        idle(1000);
        Thread.sleep(500);
        idle(100);
        assertEquals(1, actions("Sponsored Content").stream().filter("Install Completed"::equals).count());
    }
}
