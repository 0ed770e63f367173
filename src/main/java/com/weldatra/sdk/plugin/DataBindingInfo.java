/*
 * Declares an empty class with no fields or methods.
 */
package com.weldatra.sdk.plugin;

public class DataBindingInfo {
}
