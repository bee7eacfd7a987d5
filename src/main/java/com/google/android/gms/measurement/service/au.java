/*
 * Holds an origin, a name, two times and a count that never change after construction. The
 * constructor passes origin, name and both non-negative time checks to a.a; count gets no check.
 */
package com.google.android.gms.measurement.service;

final class au {

  final String JM;
  final String mName;
  final long Op;
  final long Oq;

  final long Or;

  au(String origin, String name, long timeStamp, long lastSeen, long count) {
    android.support.v4.content.a.a(origin);
    android.support.v4.content.a.a(name);
    android.support.v4.content.a.a(timeStamp >= 0);
    android.support.v4.content.a.a(lastSeen >= 0);
    this.JM = origin;
    this.mName = name;
    this.Op = timeStamp;
    this.Oq = lastSeen;
    this.Or = count;
  }

}
