/*
 * Holds one SMS purchase profile as string slots, with slot 0 set by the constructor. Slots 14 and
 * 2 are special. Multi-value writes to 14 build a ProductInfo keyed by its first value and select
 * it. Multi-value writes to 2 build a CatalogItem keyed by its title, and only the first such item
 * is selected. Reads of those slots look up the selected object and return one field by sub-index;
 * other slots return the stored string.
 */
package com.solsatra.android.GloftZOMW;

import java.util.HashMap;

public final class SmsProfile {
    /**
     * Size of values; indices at or above it are logged and ignored by both setProperty and
     * getPropertyValue.
     */
    public static int maxProperties;
    private String[] values;
    private HashMap smsEntries;
    private HashMap smsRoutes;

    static {
        SmsProfile.maxProperties = 20;
    }

    public SmsProfile(final String s) {
        this.values = new String[SmsProfile.maxProperties];
        this.smsEntries = new HashMap();
        this.smsRoutes = new HashMap();
        this.values[0] = s;
    }

    /**
     * A single-element array stores array[0] in values[n]; an empty array throws. With two or more
     * elements, only slots 14 and 2 react, and any other slot is left unchanged.
     */
    public final void setProperty(final int n, final String[] array) {
        if (n >= SmsProfile.maxProperties) {
            AppLog.log("SMSProfile: property " + n + " exceeds PROFILE_MAX");
            return;
        }
        if (array.length > 1) {
            // Each element after the second fills the next extraValue field, up to 13 in total;
            // later elements are dropped. Reusing a key replaces its entry and selects it again.
            if (n == 14) {
                final String s = array[0];
                final String s2 = array[1];
                final ProductInfo obj = new ProductInfo();
                obj.extraValue1 = s;
                obj.extraValue2 = s2;
                if (array.length > 2) {
                    obj.extraValue3 = array[2];
                }
                if (array.length > 3) {
                    obj.extraValue4 = array[3];
                }
                if (array.length > 4) {
                    obj.extraValue5 = array[4];
                }
                if (array.length > 5) {
                    obj.extraValue6 = array[5];
                }
                if (array.length > 6) {
                    obj.extraValue7 = array[6];
                }
                if (array.length > 7) {
                    obj.extraValue8 = array[7];
                }
                if (array.length > 8) {
                    obj.extraValue9 = array[8];
                }
                if (array.length > 9) {
                    obj.extraValue10 = array[9];
                }
                if (array.length > 10) {
                    obj.extraValue11 = array[10];
                }
                if (array.length > 11) {
                    obj.extraValue12 = array[11];
                }
                if (array.length > 12) {
                    obj.extraValue13 = array[12];
                }
                this.smsEntries.put(s, obj);
                this.values[14] = s;
                return;
            }
            // This path needs at least five elements because array[4] is read; array[3] is
            // skipped. For example, {"A","1","p","x","EUR"} stores title A, price 1, productId p
            // and currency EUR under key A.
            if (n == 2) {
                final String s3 = array[0];
                final String s4 = array[1];
                final String s5 = array[2];
                final String s6 = array[4];
                final CatalogItem catalogItem = new CatalogItem();
                catalogItem.title = s3;
                catalogItem.price = s4;
                catalogItem.productId = s5;
                catalogItem.currency = s6;
                this.smsRoutes.put(s3, catalogItem);
                // Only the first route becomes the selected one; later routes are only added to
                // the map.
                if (this.values[2] == null) {
                    this.values[2] = s3;
                    return;
                }
            }
        }
        else {
            this.values[n] = array[0];
        }
    }

    /**
     * n2 picks the field for slots 14 and 2, and an n2 with no matching branch returns an empty
     * string. If nothing is stored under the selected key, the lookup yields null and the field
     * read throws.
     */
    public final String getPropertyValue(final int n, final int n2) {
        if (n >= SmsProfile.maxProperties) {
            AppLog.log("SMSProfile: property " + n + " exceeds PROFILE_MAX");
            return null;
        }
        String o = "";
        if (n == 14) {
            final ProductInfo productInfo = (ProductInfo)this.smsEntries.get(this.values[14]);
            if (n2 == 0) {
                o = productInfo.extraValue1;
            }
            else if (n2 == 1) {
                o = productInfo.extraValue2;
            }
            else if (n2 == 2) {
                o = productInfo.extraValue3;
            }
            else if (n2 == 3) {
                o = productInfo.extraValue4;
            }
            else if (n2 == 4) {
                o = productInfo.extraValue5;
            }
            else if (n2 == 5) {
                o = productInfo.extraValue6;
            }
            else if (n2 == 6) {
                o = productInfo.extraValue7;
            }
            else if (n2 == 7) {
                o = productInfo.extraValue8;
            }
            else if (n2 == 8) {
                o = productInfo.extraValue9;
            }
            else if (n2 == 9) {
                o = productInfo.extraValue10;
            }
            else if (n2 == 10) {
                o = productInfo.extraValue11;
            }
            else if (n2 == 11) {
                o = productInfo.extraValue12;
            }
            else if (n2 == 12) {
                o = productInfo.extraValue13;
            }
        }
        else if (n == 2) {
            final CatalogItem catalogItem = (CatalogItem)this.smsRoutes.get(this.values[2]);
            if (n2 == 0) {
                o = catalogItem.title;
            }
            else if (n2 == 1) {
                o = catalogItem.price;
            }
        }
        else {
            o = this.values[n];
        }
        AppLog.log("property = " + n + " value " + o);
        String replace = o;
        if (o != null) {
            // U+0080 becomes the euro sign and U+0092 a backtick; a null value is returned as
            // null.
            replace = o.replace('\u0080', '\u20ac').replace('\u0092', '`');
        }
        return replace;
    }

    public final void setSingleProperty(final int n, final String s) {
        this.setProperty(n, new String[] { s });
    }

    public final String getProperty(final int n) {
        return this.getPropertyValue(n, 0);
    }

    /**
     * The argument is not used. The method returns the keys of every ProductInfo entry, in HashMap
     * order, or null if the conversion throws.
     */
    public final String[] getSmsEntryKeys(final int n) {
        try {
            return AppLog.toStringArray(this.smsEntries.keySet().toArray());
        }
        catch (Exception ex) {
            AppLog.logException(ex);
            return null;
        }
    }

    /**
     * Returns the route stored under the key selected in slot 2, or null when none matches.
     */
    public final CatalogItem getSmsRoute() {
        return (CatalogItem)this.smsRoutes.get(this.values[2]);
    }
}
