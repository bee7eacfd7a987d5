/*
 * Declares a time-and-binding check and a network-manager callback.
 */
package com.google.android.gms.measurement.service;

interface ao {

  boolean a(long elapsedRealtime, com.google.android.gms.c.ao binding);

  void c(com.google.android.gms.c.ar networkManager);

}
