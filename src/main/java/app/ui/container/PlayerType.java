/*
 * The type picks the dialog's view, analytics label and navigation rules.
 */
package app.ui.container;

public enum PlayerType {
    EXTERNAL_LINK,
    ONLINE_GAME,
    WEB_BROWSER,
    HTML_PLAYBACK,
    ROVIO;
}
