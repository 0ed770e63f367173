/*
 * Wraps Glide loads into ImageViews for several shapes: a circular avatar, a center-cropped image
 * with rounded corners, a rounded image with a solid placeholder, and a rounded GIF. Every load
 * uses the view's own context. Each method prints and swallows any exception thrown while starting
 * the load, so callers never see it.
 */
package com.weldatra.sdk.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ImageBindingAdapter {

    /**
     * Sets the drawable as the view's background, not as its image content.
     */
    public static void bindParams(ImageView view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setAvatar(ImageView view, String url) {
        try {
            Glide.with(view.getContext())
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CenterCrop runs before RoundedCorners, so the radius, in pixels, is applied to the cropped
     * bounds and the rounded corners reach the view's edges.
     */
    public static void loadRadiusImage(ImageView view, String url, int radius) {
        try {
            Glide.with(view.getContext())
                    .load(url)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)))
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImage(ImageView view, String imageUrl) {
        try {
            // The same solid-color drawable serves as both placeholder and error image, so a
            // failed load looks like a load still in progress. Corners are rounded by 20 px.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(new ColorDrawable(0xfff0f0f0)).error(new ColorDrawable(0xfff0f0f0));


            Glide.with(view.getContext())
                    .load(imageUrl)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * asGif() means a source that is not a GIF fails to load instead of falling back to a still
     * image.
     */
    public static void setGif(ImageView view, String imageUrl) {
        try {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));

            Glide.with(view.getContext())
                    .asGif()
                    .load(imageUrl)
                    .apply(options)
                    .into(view);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
