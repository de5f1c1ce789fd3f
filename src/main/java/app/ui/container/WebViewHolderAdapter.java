/*
 * Host listener holding a container layout; WebPlayerViewClient casts to it to reach that
 * container's dialog.
 */
package app.ui.container;

public class WebViewHolderAdapter implements PlayerWebView.HostListener {
    public final ContainerLayout wrapper;

    public WebViewHolderAdapter(ContainerLayout containerLayout) {
        this.wrapper = containerLayout;
    }
}
