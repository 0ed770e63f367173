package com.wellevan.sdk.listener;

/**
 * Supplied by the game: the device's OAID.
 */
public interface OAIDInterface {

    String returnOAID();
}
