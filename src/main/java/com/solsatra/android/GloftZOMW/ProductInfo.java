/*
 * Holds thirteen package-private extra string values for one product, each null until code in the
 * package assigns it.
 */
package com.solsatra.android.GloftZOMW;

public final class ProductInfo
{
  String extraValue1;
  String extraValue10;
  String extraValue11;
  String extraValue12;
  String extraValue13;
  String extraValue2;
  String extraValue3;
  String extraValue4;
  String extraValue5;
  String extraValue6;
  String extraValue7;
  String extraValue8;
  String extraValue9;

  /**
   * These null assignments repeat Java's default for reference fields, so every new ProductInfo
   * starts with all thirteen values null.
   */
  public ProductInfo()
  {
    this.extraValue1 = null;
    this.extraValue2 = null;
    this.extraValue3 = null;
    this.extraValue4 = null;
    this.extraValue5 = null;
    this.extraValue6 = null;
    this.extraValue7 = null;
    this.extraValue8 = null;
    this.extraValue9 = null;
    this.extraValue10 = null;
    this.extraValue11 = null;
    this.extraValue12 = null;
    this.extraValue13 = null;
  }
}
