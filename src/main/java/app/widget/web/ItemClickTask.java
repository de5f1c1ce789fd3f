/*
 * Turns an item click reported by the page into a promoted ContentItem. The item goes to the
 * presenter's view-pager listener, or, when there is none, to AdClickHandler with the activity if
 * it is still alive.
 */
package app.widget.web;

import ad.overlay.AdClickHandler;
import app.logging.SdkLog;
import app.sdk.ContentItem;
import app.widget.AdType;

public class ItemClickTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String positionText;
    public final String itemId;
    public final String title;
    public final String iconUrl;
    public final String placement;
    public final String price;

    public ItemClickTask(HtmlViewWrapper wrapper, String positionText,
                         String itemId, String title,
                         String iconUrl, String placement, String price)
    {
        this.presenter = wrapper;
        this.positionText = positionText;
        this.itemId = itemId;
        this.title = title;
        this.iconUrl = iconUrl;
        this.placement = placement;
        this.price = price;
    }

    @Override
    public void run() {

        // An unparseable index leaves the position at 0 rather than dropping the click.
        int position = 0;
        try {
            position = Integer.parseInt(positionText);
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Error when trying to parse item index: " + e.getMessage());
        }
        ContentItem item = new ContentItem();
        item.id = itemId;
        // The item's title is left empty and the given title text goes into data, while the icon
        // url fills advertiserId.
        item.title = "";
        item.data = title;
        item.actionType = AdType.PROMOTED_PLAY_APPLICATION;
        item.advertiserId = iconUrl;
        item.promoted = true;

        // The pager listener takes precedence when set; with neither a listener nor a live
        // activity, the click does nothing.
        if (presenter.viewPagerListener != null) {
            presenter.viewPagerListener.onItemClick(item, position);
        } else {
            if (presenter.activityContext != null && presenter.activityContext.get() != null) {
                AdClickHandler.handleClick(presenter.activityContext.get(), item, placement, price, position, false, null);
            }
        }
    }
}
