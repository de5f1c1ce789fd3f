/*
 * Stores a SolleTixDialog result listener as a Host implementation and adds no behaviour of its
 * own.
 */
package app.solletix;

public final class CallbackHolder implements SolleTixDialog.Host {
  public final SolleTixDialog.ResultListener callback;

  public CallbackHolder(SolleTixDialog.ResultListener callback) {
    this.callback = callback;
  }
}
