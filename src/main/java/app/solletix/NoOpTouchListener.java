/*
 * Returns false for every touch, so the event is not consumed and the WebView handles it as usual.
 */
package app.solletix;

import android.view.MotionEvent;
import android.view.View;

public class NoOpTouchListener implements View.OnTouchListener {
  public NoOpTouchListener(PolicyDialog dialog) { }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    return false;
  }
}
