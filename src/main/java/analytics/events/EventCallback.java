package analytics.events;

import player.api.WebPlayerHost;

/**
 * The onEvent callback does nothing with the host.
 */
public final class EventCallback {
  public void onEvent(WebPlayerHost host) {}
}
