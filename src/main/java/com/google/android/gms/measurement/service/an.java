/*
 * Holds three long values with no behavior of its own.
 */
package com.google.android.gms.measurement.service;

public final class an {

  long Od;
  long Oe;
  long Of;

}
