/*
 * Runnable that calls showSolleTixDialog on the wrapper when run.
 */
package app.widget.web;

public class ShowRunnable implements Runnable {
  public final HtmlViewWrapper controller;

  public ShowRunnable(HtmlViewWrapper controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.showSolleTixDialog();
  }
}
