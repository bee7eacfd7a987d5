package com.solsatra.android.GloftZOMW.S800x480;

/**
 * Kinds of profile requests; OnlineService reports each reply to ProfileManager under its kind.
 */
final class RequestTypes
{
  static final int GET_PROFILE = 1;
  static final int SET_PROFILE = 2;
  static final int DELETE_PROFILE = 3;
}
