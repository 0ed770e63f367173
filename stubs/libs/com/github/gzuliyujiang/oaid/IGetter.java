/*
 * Stand-in for Android_CN_OAID (not served by the registries here): the answer to an OAID
 * request.
 */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
