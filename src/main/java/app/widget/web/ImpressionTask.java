/*
 * Logs an impression event for the widget through EventManager, tagged with the presenter's widget
 * type and style id and with the given category, action and label.
 */
package app.widget.web;

import analytics.events.EventManager;
import app.logging.SdkLog;

public class ImpressionTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String positionText;
    public final String category;
    public final String action;
    public final String label;

    public ImpressionTask(HtmlViewWrapper wrapper, String position,
                          String category, String action, String label)
    {
        this.presenter = wrapper;
        this.positionText = position;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        // The position stays 0 when the text is null or not a whole number: "3" gives 3, while "x"
        // or "3.5" gives 0 with an error logged, and the event is still sent.
        int position = 0;
        try {
            position = Integer.parseInt(positionText);
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Error when trying to parse positionIndex: " + e.getMessage());
        }

        EventManager.getInstance(presenter.getContext()).logImpressionEvent(presenter.getContext(),
                presenter.widgetType,
                presenter.styleId,
                "Impression",
                category,
                action,
                label,
                position);
    }
}
