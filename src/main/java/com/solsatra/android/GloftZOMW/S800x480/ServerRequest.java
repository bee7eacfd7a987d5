package com.solsatra.android.GloftZOMW.S800x480;

/**
 * The state and outcome of one request to the online server; ReplyParser reads it.
 */
final class ServerRequest
{
  // True until the reply (or an error) is in.
  boolean pending = true;
  // True when the request was given up before it was sent.
  boolean aborted;
  String responseText;
  int responseCode;
  Exception error;
}
