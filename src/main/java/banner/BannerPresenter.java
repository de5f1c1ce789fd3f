/*
 * Drives the banner load: init() waits for the SDK-initialised event if needed, then asks the
 * asset loader to check the banner style, and ConfigParseCallback then loads the configured HTML
 * URL and starts the check() polling. Readiness needs two flags, viewReady set by the web listener
 * and callbackAlive set by the check() reply, and checkReadyConditions() runs again when either is
 * set. The view, listeners and callbacks share state by reading and writing this presenter's
 * public fields directly.
 */
package banner;

import android.app.Activity;
import android.os.Handler;

import ads.sdk.core.SdkManager;
import ad.overlay.AdEventSource;
import ad.overlay.assets.AssetLoader;
import app.logging.SdkLog;
import callback.BannerEventListener;
import app.widget.web.HtmlViewListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class BannerPresenter {

    public enum BannerState {
        LOADING,
        LOADED,
        SHOWING,
        CLOSED,
        ERROR,
        HIDDEN
    }

    /**
     * Guards the style check; because init() uses tryLock, a call that finds the lock held skips
     * the check instead of waiting.
     */
    public Lock lock = new ReentrantLock();
    public boolean viewReady;
    public Activity activity;
    public BannerEventListener listener;

    public String htmlUrl;
    public HtmlViewListener webViewListener;
    public BannerView bannerView;
    public JSONObject styleProperties;
    public boolean callbackAlive;
    public int retryCount;

    /**
     * If the SDK is not initialised, registers for EventBus events once (the isRegistered test
     * avoids registering twice) and returns; onAdEvent calls init() again after INIT_SDK.
     */
    public void init() {
        SdkLog.debug("KidozBannerPresenter | banner init()");
        if (!SdkManager.initialized) {
            SdkLog.debug("KidozBannerPresenter | sdk not init yet, registering event.");
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else {
            //sdk already initialized..
            BannerStyleErrorCallback styleErrorCallback = new BannerStyleErrorCallback(this);
            SdkLog.debugWithTag("KidozBannerPresenter", "validateAndLoadAssets() | start");
            if (lock.tryLock()) {
                try {
                    AssetLoader.checkStyleAsync(
                            activity, AssetLoader.AssetLoadTask.StyleType.BANNER_STYLE, new ConfigParseCallback(this, styleErrorCallback)
                    );
                } finally {
                    lock.unlock();
                }
            }
        }

    }

    /** Loads the banner once the SDK has initialised. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEvent(AdEventSource event) {
        // Unregisters before calling init() so later INIT_SDK events are not delivered again; if
        // the SDK flag is still unset, init() registers anew.
        if (event.event == AdEventSource.AdEvent.INIT_SDK) {
            EventBus.getDefault().unregister(this);
            init();
        }
    }

    /**
     * Reads the activity from the view, so the view must set its activity field before
     * constructing the presenter; both flags and the retry counter start cleared.
     */
    public BannerPresenter(BannerView bannerView) {
        this.bannerView = bannerView;
        this.bannerView.setOnFocusChangeListener(new BannerFocusListener(this));
        this.activity = this.bannerView.getActivity();
        viewReady = false;
        callbackAlive = false;
        retryCount = 0;
    }

    /**
     * When both flags are true this only writes a debug log line; nothing is loaded or shown here.
     */
    public final void checkReadyConditions() {
        SdkLog.debug("KidozBannerPresenter | checkConditionsForBannerReady..");
        if (callbackAlive && viewReady) {
            SdkLog.debug("KidozBannerPresenter | checkConditionsForBannerReady 1");
        }
    }

    public final void postCheckDelayed() {
        // A no-argument Handler binds to the calling thread's looper, so this must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new BannerCheckTask(this), 2000);
    }

    public static String getHtmlUrl(BannerPresenter presenter) {
        return presenter.htmlUrl;
    }

    public static void scheduleCheckFor(BannerPresenter presenter) {
        presenter.postCheckDelayed();
    }

    interface PresenterListener {
    }
}
