/*
 * Stand-in for RePlugin's plug-in activity base (not served by any registry here). In this
 * stand-in the plug-in's activities are the application's own, so it adds nothing to the
 * support FragmentActivity.
 */
package com.qihoo360.replugin.loader.a;

import android.support.v4.app.FragmentActivity;

public abstract class PluginFragmentActivity extends FragmentActivity {
}
