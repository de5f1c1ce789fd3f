package app.ui.container;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Lets the back key move back in web history for the ROVIO player before it closes the dialog.
 */
public class BackKeyListener implements DialogInterface.OnKeyListener {
    public final WebPlayerDialog dialog;

    public BackKeyListener(WebPlayerDialog webPlayerDialog) {
        this.dialog = webPlayerDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // keyCode 4 is KEYCODE_BACK; only its release goes back. Other keys, the press, other
        // player types, or an empty history all return false.
        if (WebPlayerDialog.getPlayerType(this.dialog) != null && WebPlayerDialog.getPlayerType(this.dialog) == PlayerType.ROVIO && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().canGoBack()) {
            try {
                WebPlayerDialog.getWebViewWrapper(this.dialog).getKidozWebView().goBack();
                // Returning true uses up the back press, so the dialog stays open.
                return true;
            } catch (Exception e) {
            }
        }

        return false;
    }
}
