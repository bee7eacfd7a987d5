/*
 * Holds one catalog entry's title, price, product id and currency as strings, each null until set.
 * Two items are equal when their product ids match, ignoring case.
 */
package com.solsatra.android.GloftZOMW;

public final class CatalogItem
{
  String currency;
  String price;
  String productId;
  String title;

  public CatalogItem()
  {
    this.title = null;
    this.price = null;
    this.productId = null;
    this.currency = null;
  }

  /**
   * A null productId on this item makes it unequal to every object, including itself.
   */
  public final boolean equals(Object paramObject)
  {
    return (paramObject != null) && (this.productId != null) && (paramObject instanceof CatalogItem)
        && this.productId.equalsIgnoreCase(((CatalogItem)paramObject).productId);
  }
}
