/*
 * Holds a single binding-resource id constant, _all, set to zero.
 */
package com.weldatra.sdk.plugin;

public class BR {
  public static final int _all = 0;
}
