/*
 * Subscribes to event-bus posts carrying a WebPlayerHost and ignores them.
 */
package analytics.events;

import org.greenrobot.eventbus.Subscribe;

import player.api.WebPlayerHost;

public final class EventCallback {
  @Subscribe
  public void onEvent(WebPlayerHost host) {}
}
