package com.wellevan.sdk.listener;

import android.content.res.Resources;

/**
 * Supplied by the game: the resources the SDK's layouts and drawables are read from, and the
 * runtime id of a resource name (0 when unknown).
 */
public interface LoadResourceInterface {

    Resources getLoadResource();

    int getIdByName(String type, String name);
}
