/*
 * Runnable that calls onAction on the wrapper's HTML view listener, and does nothing when no
 * listener is set.
 */
package app.widget.web;

public class ActionRunnable implements Runnable {
  public final HtmlViewWrapper controller;

  public ActionRunnable(HtmlViewWrapper controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    if (controller.htmlViewListener != null) controller.htmlViewListener.onAction();
  }
}
