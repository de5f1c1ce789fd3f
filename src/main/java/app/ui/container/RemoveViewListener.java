/*
 * Dismisses the dialog when the container asks to remove its view; WebPlayerViewClient also uses
 * its dialog field.
 */
package app.ui.container;

public class RemoveViewListener implements ContainerLayout.OnRemoveViewRequestListener {
    public final WebPlayerDialog dialog;

    public RemoveViewListener(WebPlayerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRemoveViewRequested() {
        dialog.dismissSafely();
    }
}
