/*
 * Logs a sponsored conversion event for the widget from text values sent by the page. Position,
 * reward key and reward value are parsed to ints and passed to EventManager with category, action,
 * label and an empty EventParams.
 */
package app.widget.web;

import analytics.events.EventManager;
import analytics.events.EventParams;
import app.logging.SdkLog;

public class RewardEventTask implements Runnable
{
    public final HtmlViewWrapper presenter;
    public final String positionText;
    public final String rewardKeyText;
    public final String rewardValueText;
    public final String category;
    public final String action;
    public final String label;

    public RewardEventTask(HtmlViewWrapper presenter, String position,
                           String rewardKey, String rewardValue,
                           String category, String action, String label)
    {
        this.presenter = presenter;
        this.positionText = position;
        this.rewardKeyText = rewardKey;
        this.rewardValueText = rewardValue;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        // Each of the three numbers is parsed on its own and falls back to 0 with its own error
        // log. So "2", "x" and "10" give position 2, key 0 and value 10, and one bad field never
        // stops the event.
        int position = 0;
        try {
            position = Integer.parseInt(positionText);
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Error when trying to parse positionIndex: " + e.getMessage());
        }

        int rewardKey = 0;
        try {
            rewardKey = Integer.parseInt(rewardKeyText);
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Error when trying to parse rewardKey: " + e.getMessage());
        }

        int rewardValue = 0;
        try {
            rewardValue = Integer.parseInt(rewardValueText);
        } catch (Exception e) {
            SdkLog.errorWithTag(HtmlViewWrapper.TAG, "Error when trying to parse rewardValue: " + e.getMessage());
        }

        // No extra params are added before logging.
        EventParams params = new EventParams();
        EventManager.getInstance(presenter.getContext()).logSponsoredConversionEvent(presenter.getContext(),
                presenter.widgetType,
                presenter.styleId,
                params,
                category, action, label, position, rewardKey, rewardValue);
    }
}
