/*
 * Loads a URL through ImageBindingAdapter.setImage, skipping destroyed activities and null or
 * empty URLs. A URL that starts with "/" gets "http:" prefixed, so a protocol-relative path
 * becomes an http URL.
 */
package com.weldatra.sdk.utils;

import android.app.Activity;
import android.widget.ImageView;

public class ImageUtils {

    public static void loadImage(Activity activity, String url, ImageView iv) {
        if (!activity.isDestroyed()) {
            if (url != null && url.length() > 0) {
                if (url.charAt(0) == '/') {
                    ImageBindingAdapter.setImage(iv, "http:" + url);
                } else {
                    ImageBindingAdapter.setImage(iv, url);
                }
            }
        }
    }
}
