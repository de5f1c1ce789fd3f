/*
 * Routes a click on a promotional ContentItem to the matching way of opening it (app store,
 * external URL or an in-app WebPlayerDialog) and logs a sponsored or content click through
 * EventManager on the way. handleClick is the entry point: it drops clicks that come too soon
 * after the shared static lastClickTime. For some action types it wraps the work in an
 * AdClickListener, which runWithPassword either runs at once or hands to the lock dialog. After
 * each handled click it posts, on the shared mainHandler, a task that re-enables the ClickSession
 * 3 seconds later.
 */
package ad.overlay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import app.logging.Logger;
import analytics.events.EventManager;
import app.widget.AdType;
import app.logging.ViewUtils;
import app.sdk.ContentItem;
import app.solletix.SolleTixDialog;
import app.ui.container.GoogleStartErrorTask;
import app.ui.container.PlayerType;
import app.ui.container.WebPlayerDialog;

import java.util.List;

public class AdClickHandler {
    /**
     * Log tag passed to Logger.logError when building a promoted-app store intent fails.
     */
    public static final String tag = "i";
    /**
     * Time in ms of the last handled click, shared by every caller; it starts at 0, so the first
     * click always passes the 1700 ms check.
     */
    public static long lastClickTime;
    /**
     * Created lazily on the main looper; handleClick clears its queue before posting, so a newer
     * click replaces the pending reset of an earlier one.
     */
    public static ViewUtils.UiHandler mainHandler;

    /**
     * Handles a click on a promotional item according to its action type.
     * Clicks within 1.7 seconds of the previous handled click are ignored.
     *
     * @param context      The context from which the click action is initiated.
     * @param promoItem    The promotional item being clicked.
     * @param widgetType   The type of widget or container for the promotional item.
     * @param styleId      The style identifier for the widget.
     * @param positionIndex The position index of the item within the widget.
     * @param sendInstall   Passed on to the opened player dialog or click action.
     * @param clickSession  Made active again 3 seconds after the click.
     */
    public static void handleClick(Context context, ContentItem promoItem,
                                   final String widgetType, final String styleId,
                                   final int positionIndex, boolean sendInstall, ClickSession clickSession) {
        AdClickListener clickAction = null;
        final long millisNow = System.currentTimeMillis();

        // Strictly more than 1700 ms must pass: with lastClickTime 10000, a click at 11700 is
        // dropped and one at 11701 is handled. A dropped click changes no state, so it does not
        // extend the wait.
        if (millisNow - lastClickTime > 1700) {
            // Dispatches on the enum's declaration position, so reordering AdType's constants
            // changes the routing. Ordinals not listed open nothing but still set lastClickTime
            // and schedule the reset.
            switch (promoItem.actionType.ordinal()) {
                case 1:
                    // Store opening is deferred to runWithPassword below, so the lock can hold it
                    // back.
                    clickAction = new GooglePlayAction(context, promoItem, widgetType, styleId, positionIndex);
                    break;

                case 2:
                    // With a null context no action is created and the click opens nothing, though
                    // the cooldown still starts.
                    if (context != null) {
                        clickAction = new TrackedClickAction(context, promoItem, widgetType, styleId, positionIndex, sendInstall);
                    }
                    break;

                case 3:
                    if (promoItem.promoted) {
                        EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                                promoItem.title,
                                promoItem.advertiserId,
                                promoItem.id,
                                positionIndex);
                    } else {
                        EventManager.getInstance(context).logContentClick(context, widgetType, styleId,
                                "Feed Click",
                                "Online Game",
                                promoItem.id,
                                positionIndex);
                    }
                    // Opened directly, without runWithPassword, so the lock does not gate this
                    // case; the same holds for ordinals 4, 8 and 9.
                    final WebPlayerDialog dialog = new WebPlayerDialog(context, promoItem, widgetType, styleId, PlayerType.ONLINE_GAME, sendInstall);
                    dialog.openDialog();
                    break;

                case 4:
                    if (promoItem.promoted) {
                        EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                                promoItem.title,
                                promoItem.advertiserId,
                                promoItem.id,
                                positionIndex);
                    } else {
                        EventManager.getInstance(context).logContentClick(context, widgetType, styleId,
                                "Feed Click",
                                "URL",
                                promoItem.id,
                                positionIndex);
                    }
                    openWebBrowser(context, promoItem, widgetType, styleId, sendInstall);
                    break;

                case 7:
                    // Only promoted items go through the lock; non-promoted ones open at once, and
                    // openExternalUrl logs the click itself.
                    if (promoItem.promoted) {
                        clickAction = new SponsoredContentAction(context, promoItem, widgetType, styleId, positionIndex);
                    } else {
                        openExternalUrl(context, promoItem, widgetType, styleId, positionIndex);
                    }
                    break;

                case 9:
                    // Logged as sponsored whatever promoItem.promoted is.
                    EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                            promoItem.title,
                            promoItem.advertiserId,
                            promoItem.id,
                            positionIndex);
                    final WebPlayerDialog playerDialog = new WebPlayerDialog(context, promoItem, widgetType, styleId, PlayerType.ROVIO, sendInstall);
                    playerDialog.openDialog();
                    break;

                case 8:
                    final WebPlayerDialog webDialog = new WebPlayerDialog(context, promoItem, widgetType, styleId, PlayerType.HTML_PLAYBACK, sendInstall);
                    webDialog.openDialog();
                    break;
            }

            // Only ordinals 1 and 2, and promoted items of ordinal 7, reach here; the other cases
            // have already acted.
            if (clickAction != null) {
                runWithPassword(context, clickAction);
            }

            // Read again after the action ran, so time spent building dialogs does not count
            // toward the 1700 ms window.
            lastClickTime = System.currentTimeMillis();

            if (mainHandler == null) {
                mainHandler = new MainLooperHandler(Looper.getMainLooper());
            }
            // Cancels an earlier click's pending reset, so the session is re-enabled 3000 ms after
            // the latest handled click.
            mainHandler.removeCallbacksAndMessages(null);

            if (mainHandler == null) {
                mainHandler = new MainLooperHandler(Looper.getMainLooper());
            }
            mainHandler.postDelayed(new ClickCooldownReset(clickSession), 3000);
        }
    }

    public static void openGooglePlay(Context context, ContentItem promoItem,
                                       String widgetType, String styleId, int positionIndex) {
        if (promoItem.promoted) {
            EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                    promoItem.title,
                    promoItem.advertiserId,
                    promoItem.id,
                    positionIndex);
        } else {
            EventManager.getInstance(context).logContentClick(context, widgetType, styleId,
                    "Feed Click",
                    "Google Play App",
                    promoItem.id,
                    positionIndex);
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoItem.id));
            // NEW_TASK lets startActivity work from a non-Activity context; if nothing handles the
            // URI the exception is caught and nothing opens.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Same logging as openGooglePlay, but the target is promoItem.data parsed as a URI, so the
     * system picks the handler by its scheme; a null or unhandled value ends in the caught
     * exception.
     */
    public static void openExternalUrl(Context context, ContentItem promoItem,
                                        String widgetType, String styleId, int positionIndex) {
        if (promoItem.promoted) {
            EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                    promoItem.title,
                    promoItem.advertiserId,
                    promoItem.id,
                    positionIndex);
        } else {
            EventManager.getInstance(context).logContentClick(context, widgetType, styleId,
                    "Feed Click",
                    "External Url",
                    promoItem.id,
                    positionIndex);
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoItem.data));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
        }
    }

    public static void openPromotedApp(Context context, ContentItem promoItem,
                                        String widgetType, String styleId,
                                        int positionIndex, boolean shouldSendInstall) {
        Log.e("DEV", "ACME_LOG  - onPromotedAppItemClick "+ promoItem.data);

        if( promoItem.data != null && ( promoItem.data.contains("market://") ||
        		promoItem.data.contains("start.google.com") ||
        		promoItem.data.contains("play.google.com")))   {
            Intent intent;
            try {
            	  String url = "market://details?id=" + promoItem.id;
            	  
            	  String deeplink[] = promoItem.data.split(promoItem.id);
            	  if(deeplink!=null && deeplink.length>1){
            		  url = url + deeplink[1];
            	  }
                
                intent = new Intent(Intent.ACTION_VIEW);
                
                intent.setData(Uri.parse(url)); 
        
                List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
	   			// With no resolving activity startActivity could not succeed, so the item is shown
	   			// in the browser dialog instead.
	   			if(resInfos == null || resInfos.isEmpty()){
	                // fall back to the in-app browser
	                EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
	                        promoItem.title,
	                        promoItem.advertiserId,
	                        promoItem.id,
	                        positionIndex);
	                
	                openWebBrowser(context, promoItem, widgetType, styleId, shouldSendInstall);
	                
	                return;
	            } 
                // else open the deep link
	            EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
	                    promoItem.title,
	                    promoItem.advertiserId,
	                    promoItem.id,
	                    positionIndex);
                
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }catch (Exception e){
                // A failure before the log calls ends the click with nothing opened and nothing
                // logged.
                Logger.logError(e, Logger.builder("Error when trying to open google start for promoted app: \n"), tag);
                return;
            }
            try {
                // A separate try, so a failed start is swallowed after the click was already
                // logged.
                context.startActivity(intent);
            }catch (Exception e){

            }
        } else {
            EventManager.getInstance(context).logSponsoredClick(context, widgetType, styleId,
                    promoItem.title,
                    promoItem.advertiserId,
                    promoItem.id,
                    positionIndex);

            openWebBrowser(context, promoItem, widgetType, styleId, shouldSendInstall);
        }
    }

    public static void openWebBrowser(Context context, ContentItem promoItem,
                                       String widgetType, String styleId,
                                       boolean shouldSendInstall) {
        PlayerType type = PlayerType.WEB_BROWSER;

        // Promoted store apps open as an external link with install sending forced off, overriding
        // the caller; other items, including a null one, use the browser type with the flag as
        // given.
        if (promoItem != null && promoItem.actionType == AdType.PROMOTED_PLAY_APPLICATION) {
            type = PlayerType.EXTERNAL_LINK;
            shouldSendInstall = false;
        }
        WebPlayerDialog dialog = new WebPlayerDialog(context, promoItem, widgetType, styleId, type, shouldSendInstall);

        if (promoItem != null && promoItem.actionType == AdType.PROMOTED_PLAY_APPLICATION) {
            // Checks the type the constructed dialog actually holds, clears its handler's queue,
            // then schedules GoogleStartErrorTask with the dialog 8000 ms later.
            if (dialog.playerType != null && dialog.playerType == PlayerType.EXTERNAL_LINK) {
                dialog.handler.removeCallbacksAndMessages(null);
                dialog.handler.postDelayed(new GoogleStartErrorTask(dialog), 8000);
            }
        }
        dialog.openDialog();
    }

    /**
     * Runs the listener's onClick directly, or, while the parental lock is active,
     * opens the lock dialog and passes its result to onPasswordResult.
     *
     * @param context  The context from which the action is initiated.
     * @param listener The AdClickListener to execute.
     */
    public static void runWithPassword(Context context, AdClickListener listener) {
        if (SolleTixDialog.isLockActive(context)) {
            // On this path onClick is not called; only onPasswordResult runs, through
            // PasswordGateAdapter, when the dialog reports a result.
            SolleTixDialog.create(context, true, 0.5f, 0.5f, new PasswordGateAdapter(listener));
        } else {
            listener.onClick();
        }
    }

    /**
     * Caller of handleClick; it is made active again once the click cooldown ends
     * (see ClickCooldownReset).
     */
    public interface ClickSession {
    }

    /**
     * Each implementation here repeats its onClick work in onPasswordResult(true) and logs an
     * Incorrect Password event on false.
     */
    public interface AdClickListener {
        void onClick();

        void onPasswordResult(boolean accepted);
    }
}
