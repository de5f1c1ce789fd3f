/*
 * Consumes every long press by returning true, so the view's default long-press handling does not
 * run.
 */
package app.solletix;

import android.view.View;

public class LongClickBlocker implements View.OnLongClickListener {
  public LongClickBlocker(PolicyDialog dialog) { }

  @Override
  public boolean onLongClick(View v) {
    return true;
  }
}
