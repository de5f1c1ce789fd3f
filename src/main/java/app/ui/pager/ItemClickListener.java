/*
 * Receives the clicked ContentItem and its position from both pager holders.
 */
package app.ui.pager;

import app.sdk.ContentItem;

public interface ItemClickListener {
    void onItemClick(ContentItem item, int position);
}
