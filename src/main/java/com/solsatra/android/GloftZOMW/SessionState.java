/*
 * Holds a session's id, message, started flag and error code. A new instance is not started, with
 * an empty message, error code 0 and a null id.
 */
package com.solsatra.android.GloftZOMW;

import java.util.ArrayList;

public final class SessionState
{
  private boolean started;
  private int errorCode;
  String message;
  String sessionId = null;

  public SessionState()
  {
    new ArrayList();
    this.started = false;
    this.message = "";
    this.errorCode = 0;
  }
}
