/*
 * Runnable that calls showSizedLoader on the wrapper when run.
 */
package app.widget.web;

public class LoadRunnable implements Runnable {
  public final HtmlViewWrapper controller;

  public LoadRunnable(HtmlViewWrapper controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.showSizedLoader();
  }
}
