/*
 * Turns the finished state of one NetworkRequest into a single result for an EventSender callback.
 * onResponse does nothing until the request has stopped running. It then classifies the request by
 * response code, applies any server delay to the callback and reports non-200 codes through the
 * ErrorReporter. Finally it marks itself done and drops the request, so later calls do nothing.
 */
package com.solsatra.android.GloftZOMW;

public final class HttpResponseHandler
{
  /**
   * Set once the first result has been handled, so the result is never passed on twice.
   */
  boolean done;
  String body;
  ErrorReporter errorReporter = null;
  EventSender callback = null;
  String url;
  NetworkRequest connection;
  
  public HttpResponseHandler(String paramString)
  {
    this.url = paramString;
    this.connection = new NetworkRequest(this);
  }
  
  private void notifyResult(String paramString, boolean paramBoolean)
  {
    if (this.callback != null) {
      this.callback.onResponse(paramString, paramBoolean);
    }
  }
  
  final void reportError(int paramInt, String paramString)
  {
    this.errorReporter.report(paramInt, paramString, this.callback.packageUuid);
  }
  
  final void onResponse()
  {
    if ((this.connection != null) && (!this.done) && (!this.connection.running))
    {
      String str;
      // A code of 0 or below is treated as no response at all; for example, -1 gives a null result
      // and success false.
      if (this.connection.responseCode <= 0) {
        str = null;
      } else {
        str = String.valueOf(this.connection.responseCode);
      }
      if (str == null)
      {
        Logger.logNetwork("RESPONSE NULL CONNECTION FAILED >>>>>>>>>>> Response code: " + this.connection.responseCode);
        notifyResult(str, false);
      }
      else if (str.indexOf("200") != -1)
      {
        Logger.logNetwork("RESPONSE OK CONNECTION SUCCESS >>>>>>>>>>> " + str);
        int j = this.connection.serverDelay;
        // A positive serverDelay starts a backoff on the callback; for example, a delay of 30
        // records 30 blocked seconds counted from the current elapsed time.
        if ((this.callback != null) && (j > 0))
        {
          EventSender localEventSender = this.callback;
          localEventSender.blockedSeconds = j;
          localEventSender.backoffStartTime = EventSender.elapsedRealtimeMs();
          Logger.logNetwork("[Network]: (!) ETS has delayed sending for " + localEventSender.blockedSeconds + " second(s).");
        }
        notifyResult(str, true);
      }
      else
      {
        Logger.logNetwork("RESPONSE FAILED >>>>>>>>>>> " + str + " Response code: " + this.connection.responseCode);
        this.errorReporter.report(1405, "[Connection]: (!) Received non-200 HTTP status code! Code was: " + this.connection.responseCode, this.callback.packageUuid);
        notifyResult(str, false);
      }
      this.done = true;
      if (this.body != null) {
        this.body = null;
      }
      this.connection.resetState();
      this.connection = null;
    }
  }
}
