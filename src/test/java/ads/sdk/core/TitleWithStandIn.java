package ads.sdk.core;

import static ads.sdk.core.SdkHarness.waitFor;

import android.view.ViewGroup;

import com.miraifukushi39.pompon.R;
import com.miraifukushi39.pompon.Start;
import com.miraifukushi39.pompon.Title;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import adserver.StandInAdServer;
import app.widget.web.HtmlViewWrapper;
import banner.BannerView;

/**
 * For the SDK tests that start from the app: Title, started with the stand-in server, once its
 * SDK init and the work it starts are done; its banner and the banner's page, which pages' calls
 * go through.
 */
public abstract class TitleWithStandIn {
    public StandInAdServer server;
    public Title title;
    public BannerView banner;
    public HtmlViewWrapper page;

    @Before
    public void startTitleWithTheStandIn() throws Exception {
        SdkHarness.resetSdk();
        server = Start.startServer();
        title = Robolectric.buildActivity(Title.class).setup().get();
        // The banner is taken as the last child of the parent of R.id.main. If the layout order
        // changes, the cast fails.
        ViewGroup root = (ViewGroup) title.findViewById(R.id.main).getParent();
        banner = (BannerView) root.getChildAt(root.getChildCount() - 1);
        page = banner.webView;
        // Waits for init and for at least two events at the server, the session start and the SDK
        // init.
        waitFor(() -> SdkManager.initialized && server.events.size() >= 2, 10000);
        // Tests start with no background work from init still running.
        SdkHarness.settle();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Lets background work end while the server can still answer.
        SdkHarness.settle();
        server.stop();
    }


    /** The actions of the events of a category the server received. */
    public List<String> actions(String category) {
        List<String> actions = new ArrayList<>();
        // Reads a copy, as the server may still be adding events.
        for (JSONObject event : new ArrayList<>(server.events)) {
            if (category.equals(event.optString("Category"))) {
                actions.add(event.optString("Action"));
            }
        }
        return actions;
    }
}
