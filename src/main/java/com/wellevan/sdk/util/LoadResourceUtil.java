/*
 * Resource access for SDK code, routed through the loader the host registers. Lookups by int id
 * first turn the id into its type and entry name with the loader's Resources, then resolve that
 * name again through the loader, so an id compiled into this module finds the matching resource.
 * Name lookups resolve "drawable" or "layout" first, then fetch.
 */
package com.wellevan.sdk.util;

import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.wellevan.sdk.WelleVanSdkUtil;
import com.wellevan.sdk.listener.LoadResourceInterface;

/**
 * Every method goes through WelleVanSdkUtil.sLoadResourceInterface, which must be registered before
 * any call.
 */
public class LoadResourceUtil {

    private static LoadResourceInterface getLoadResourceInterface(){
        return WelleVanSdkUtil.sLoadResourceInterface;
    }

    public static View findViewById(View root, int idRes) {
        // Example: R.id.root gives type "id" and name "root"; getIdByName maps that pair to the
        // loader's id, and that id is searched for under root.
        return root.findViewById(
                getIdByName(getLoadResourceInterface().getLoadResource().getResourceTypeName(idRes), getLoadResourceInterface().getLoadResource().getResourceEntryName(idRes)));
    }

    public static int getIdByName(int id) {
        return getLoadResourceInterface().
                 getIdByName(getLoadResourceInterface().
                         getLoadResource().getResourceTypeName(id), getLoadResourceInterface().
                         getLoadResource().getResourceEntryName(id));
    }

    public static Drawable getDrawable(int id) {
        // Unlike findViewById, the id is passed to the loader's Resources unchanged.
        return getLoadResourceInterface().getLoadResource().getDrawable(id);
    }

    public static XmlResourceParser getLayout(int id) {
        return getLoadResourceInterface().getLoadResource().getLayout(id);
    }

    public static int getIdByName(String type,String name){
        return getLoadResourceInterface().getIdByName(type, name);
    }


    public static Drawable getDrawable(String name){
        int id = getIdByName("drawable",name);
        return getLoadResourceInterface().getLoadResource().getDrawable(id);
    }



    public static  XmlResourceParser getLayout(String name) {
        int Id = getIdByName("layout", name);

        return getLoadResourceInterface().getLoadResource().getLayout(Id);
    }


}
