/*
 * Records one item action reported by the web widget. run builds the action from itemType and
 * saves it with CookieStore under the presenter's context, widget type and url, together with the
 * item's id and title. A failure is logged, not thrown.
 */
package app.widget.web;

import app.logging.ActionType;
import app.logging.CookieStore;
import app.logging.SdkLog;

public class AdActionTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String itemId;
    public final String title;
    public final String itemType;

    public AdActionTask(HtmlViewWrapper presenter, String itemId,
                        String title, String itemType)
    {
        this.presenter = presenter;
        this.itemId = itemId;
        this.title = title;
        this.itemType = itemType;
    }

    @Override
    public void run() {
        // valueOf throws on null or on any name not in ActionType; such an action is not saved.
        try {
            // itemType must equal the name of an ActionType constant exactly, case included.
            CookieStore.saveCookie(presenter.getContext(),
                    presenter.widgetType, presenter.url, itemId, title, ActionType.valueOf(itemType));
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Unknown store type: " + itemType);
        }
    }
}
