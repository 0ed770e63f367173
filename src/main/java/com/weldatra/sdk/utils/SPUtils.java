/*
 * Wraps the private preferences file "kyzhSp" for one Context. All setters write through a single
 * editor kept for the object's lifetime, and each commits synchronously, so the value is stored
 * when the call returns.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences保存的值
 */
public class SPUtils {
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and shared by every write. Each setter's commit flushes only
     * what that setter just added.
     */
    private SharedPreferences.Editor editor;
    public static String KYZH_UID = "KYZH_UID";
    public static String KYZH_MEMBER = "KYZH_MEMBER";
    public static String KYZH_APPNAME = "KYZH_APPNAME";
    public static String KYZH_PRE_TOKEN = "KYZH_PRE_TOKEN";
    public static String KYZH_VERSION = "KYZH_VERSION";
    public static String KYZH_FIRSTSHOW = "KYZH_FIRSTSHOW";


    public SPUtils(Context context) {
        // Any instance built from a context of the same app opens the same file, since it is
        // looked up by name.
        preferences = context.getSharedPreferences("kyzhSp", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit blocks the calling thread until the write completes.
        editor.commit();
    }

    public void putBoolean(String key, boolean val) {
        editor.putBoolean(key, val);
        editor.commit();
    }

    public void putFloat(String key, float val) {
        editor.putFloat(key, val);
        editor.commit();
    }

    public void putInt(String key, int val) {
        editor.putInt(key, val);
        editor.commit();
    }

    public void putLong(String key, long val) {
        editor.putLong(key, val);
        editor.commit();
    }

    public void clear() {
        // Removes every key in kyzhSp, not only the KYZH_* ones.
        editor.clear();
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key, String defVal) {
        // Getters read the in-memory copy and return defVal when the key is absent. A key stored
        // under another type throws ClassCastException.
        return preferences.getString(key, defVal);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return preferences.getBoolean(key, defVal);
    }

    public float getFloat(String key, float defVal) {
        return preferences.getFloat(key, defVal);
    }

    public int getInt(String key, int defVal) {
        return preferences.getInt(key, defVal);
    }

    public long getLong(String key, long defVal) {
        return preferences.getLong(key, defVal);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }


}
