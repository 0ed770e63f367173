/*
 * Lifecycle hooks a host forwards to a web view.
 */
package com.weldatra.sdk.webview.bridge;

 public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
