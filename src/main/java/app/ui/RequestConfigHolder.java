/*
 * Immutable pairing of a RequestConfig with the ClientSettings it goes with, as a RequestBase.
 */
package app.ui;

public final class RequestConfigHolder extends RequestBase {
   public final RequestConfig config;
   public final ClientSettings request;

   public RequestConfigHolder(RequestConfig config, ClientSettings request) {
      this.config = config;
      this.request = request;
   }
}
