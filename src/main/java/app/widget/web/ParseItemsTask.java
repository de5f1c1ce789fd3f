/*
 * Builds one ContentItem from a JSON reply. If the presenter is still enabled, it passes the item
 * to AdClickHandler with the live activity, widget type, style id and position.
 */
package app.widget.web;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;

import ad.overlay.AdClickHandler;
import app.logging.SdkLog;
import app.sdk.ContentItem;

public class ParseItemsTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String json;
    public final int position;

    public ParseItemsTask(HtmlViewWrapper presenter, String json, int position)
    {
        this.presenter = presenter;
        this.json = json;
	    this.position = position;
    }

    @Override
    public void run()
    {
        ContentItem item = null;
        try {
            JSONArray jsonItems = new JSONArray(json);
            // Expects an outer array whose element 0 lists field names and whose element 1 holds
            // the values. For example, [["id","name"],["7","Ball"]] maps id to 0 and name to 1,
            // and an outer array of one element or none yields no item.
            if (jsonItems.length() > 1){
                JSONArray array = jsonItems.getJSONArray(0);
                HashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
                if (array != null && array.length() > 0){
                    for (int i = 0; i < array.length(); ++i)
                        map.put(array.getString(i), i);
                }
                if (!map.isEmpty()) {
                    JSONArray innerArray = jsonItems.getJSONArray(1);
                    if (innerArray != null)
                        item = new ContentItem(jsonItems.getJSONArray(1), map);

                }
            }
        } catch (JSONException e) {
            String message = e.getLocalizedMessage();
            if (!TextUtils.isEmpty(message)) {
                SdkLog.error(message);
            }
            // Malformed JSON is logged when it has a message, and the task ends with no click.
            return;
        }

        if (item != null && presenter.enabled) {
            // Cleared before the activity check, so any later reply is ignored even when this one
            // finds no activity.
            presenter.enabled = false;
            if (presenter.activityContext == null || presenter.activityContext.get() == null) {
                return;
            }

            final Context context = presenter.activityContext.get();

	        AdClickHandler.handleClick(context, item,
			        presenter.widgetType, presenter.styleId,
			        position, true, new LoadListener(this));
	    }
	}
}
