/*
 * Empty base type that StatsBridge extends.
 */
package com.solsatra.android2d.stats;

public class Bridge {
}
