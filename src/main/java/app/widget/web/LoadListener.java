/*
 * Click session that ParseItemsTask passes to AdClickHandler; it holds that task and adds no
 * behaviour.
 */
package app.widget.web;

import ad.overlay.AdClickHandler;

public class LoadListener implements AdClickHandler.ClickSession
{
    public final ParseItemsTask source;

    public LoadListener(ParseItemsTask source)
    {
        this.source = source;
    }
}
