/*
 * Receives a flag telling whether the container is now in fullscreen.
 */
package app.ui.container;

public interface ContainerCallback {

    public void onStateChanged(boolean isInFullscreen);
}
