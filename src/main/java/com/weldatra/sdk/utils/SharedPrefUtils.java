/*
 * Static helpers that read and write named private preferences files. Each call looks up the file
 * again through getSharedPreferences. Every writer opens a fresh editor and commits synchronously,
 * except clear, which uses apply.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.qihoo360.replugin.RePlugin;

/**
 * 更基础SPUtils
 */
public class SharedPrefUtils {
    private SharedPreferences sp;

    /**
     * Prefers the plugin SDK's context and falls back to the RePlugin host context when that is
     * null. The file is then resolved against whichever context was chosen.
     */
    public static SharedPreferences getSharedPreferences(String XmlName) {
        Context context = KWPluginSDK.getInstance().getContext();
        if (context == null) {
            context = RePlugin.getHostContext();
        }
        return context.getSharedPreferences(XmlName, Context.MODE_PRIVATE);
    }

    /**
     * 获取保存数据
     *
     * @param XmlName
     * @return
     */
    public static boolean getFromPrefsBool(String XmlName, String Key, boolean DefaultValue) {
        // A missing key returns DefaultValue; a key holding another type throws
        // ClassCastException.
        return getSharedPreferences(XmlName).getBoolean(Key, DefaultValue);
    }

    /**
     * 保存数据
     *
     * @param XmlName
     * @param value
     */
    public static void setSaveBool(String XmlName, String Key, boolean value) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Key, value);
        // commit writes to disk before returning and blocks the calling thread until it has.
        editor.commit();
    }

    /**
     * 获取保存数据
     *
     * @param XmlName
     * @return
     */
    public static String getFromPrefsString(String XmlName, String Key, String DefaultValue) {
        return getSharedPreferences(XmlName).getString(Key, DefaultValue);
    }

    /**
     * 保存数据
     *
     * @param XmlName
     * @param value
     */
    public static void setSaveString(String XmlName, String Key, String value) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        // A null value removes the key, as Editor.putString defines.
        editor.putString(Key, value);
        editor.commit();
    }

    /**
     * 获取保存数据
     *
     * @param XmlName
     * @return
     */
    public static int getFromPrefsInt(String XmlName, String Key, int DefaultValue) {
        return getSharedPreferences(XmlName).getInt(Key, DefaultValue);
    }

    /**
     * 保存数据
     *
     * @param XmlName
     */
    public static void setSaveInt(String XmlName, String Key, int value) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(Key, value);
        editor.commit();
    }

    /**
     * 获取保存数据
     *
     * @param XmlName
     * @return
     */
    public static long getFromPrefsLong(String XmlName, String Key, long DefaultValue) {
        return getSharedPreferences(XmlName).getLong(Key, DefaultValue);
    }

    /**
     * 保存数据
     *
     * @param XmlName
     * @param value
     */
    public static void setSaveLong(String XmlName, String Key, long value) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(Key, value);
        editor.commit();
    }

    /**
     * 移除数据
     *
     * @param XmlName
     */
    public static void removeFromPrefs(String XmlName, String Key) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        // Removing an absent key leaves the file unchanged.
        editor.remove(Key);
        editor.commit();
    }


    /**
     * 清空Xml中的数据
     *
     * @param XmlName
     */
    public static void clear(String XmlName) {
        SharedPreferences sp = getSharedPreferences(XmlName);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        // apply clears the in-memory copy at once but writes to disk in the background, unlike the
        // commit used by every other writer here. A read right after sees the cleared state while
        // the file may lag behind.
        editor.apply();
    }
}
