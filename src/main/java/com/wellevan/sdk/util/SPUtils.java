/*
 * SharedPreferences wrapper with one cached instance per file name, created lazily and shared by
 * all callers. Every write calls commit(), which writes on the calling thread; the void methods
 * drop its result, while the *Commit ones return it. The static object methods bypass the cache:
 * they open the named file from the given context and store objects as Base64 text of Java
 * serialization.
 */
package com.wellevan.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.wellevan.sdk.WelleVanSdkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SPUtils {

    private final static String SP_WELLEVAN_SDK = "SP_WELLEVAN_SDK";
    private SharedPreferences mSPrefs;

    /**
     * Keyed by file name. The context only matters on the first call for a name; later calls
     * return the cached instance.
     */
    private static Map<String, SPUtils> sSPMap = new ConcurrentHashMap<String, SPUtils>();

    public static SPUtils getInstance() {
        // Uses WelleVanSdkUtil.activity, which must be set before the first call.
        return getInstance(WelleVanSdkUtil.activity, SP_WELLEVAN_SDK);
    }

    public static SPUtils getInstance(Context context, String spName) {
        // Null or empty names fall back to the default file, so both share one instance.
        if (TextUtils.isEmpty(spName)) {
            spName = SP_WELLEVAN_SDK;
        }

        SPUtils spUtils = sSPMap.get(spName);
        if (spUtils == null) {
            // Checked again under the class lock so that two threads racing on a new name create
            // only one instance.
            synchronized (SPUtils.class) {
                spUtils = sSPMap.get(spName);
                if (spUtils == null) {
                    spUtils = new SPUtils(context, spName);
                    sSPMap.put(spName, spUtils);
                }
            }
        }

        return spUtils;
    }

    public SPUtils(Context context, String spName) {
        // The application context is kept so a cached instance does not hold on to an activity.
        mSPrefs = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void saveString(String k, String v) {
        // Blocks until the value is written to disk; the boolean from commit is discarded.
        mSPrefs.edit().putString(k, v).commit();
    }

    public boolean saveStringCommit(String k, String v) {
        return mSPrefs.edit().putString(k, v).commit();
    }

    public String getString(String k) {
        return mSPrefs.getString(k, null);
    }

    public String getString(String k, String defValue) {
        return mSPrefs.getString(k, defValue);
    }

    public void saveLong(String k, long v) {
        mSPrefs.edit().putLong(k, v).commit();
    }

    public boolean saveLongCommit(String k, long v) {
        return mSPrefs.edit().putLong(k, v).commit();
    }

    public long getLong(String k) {
        // Missing keys read as 0.
        return getLong(k, 0);
    }

    public long getLong(String k, long defValue) {
        return mSPrefs.getLong(k, defValue);
    }

    public void saveInt(String k, int v) {
        mSPrefs.edit().putInt(k, v).commit();
    }

    public boolean saveIntCommit(String k, int v) {
        return mSPrefs.edit().putInt(k, v).commit();
    }

    public int getInt(String k, int defValue) {
        return mSPrefs.getInt(k, defValue);
    }

    public int getInt(String k) {
        return mSPrefs.getInt(k, 0);
    }

    public void saveBoolean(String k, boolean v) {
        mSPrefs.edit().putBoolean(k, v).commit();
    }

    public boolean saveBooleanCommit(String k, boolean v) {
        return mSPrefs.edit().putBoolean(k, v).commit();
    }

    public boolean getBoolean(String k, boolean defValue) {
        return mSPrefs.getBoolean(k, defValue);
    }

    public boolean getBoolean(String k) {
        return mSPrefs.getBoolean(k, false);
    }

    public void saveFloat(String k, float v) {
        mSPrefs.edit().putFloat(k, v).commit();
    }

    public boolean saveFloatCommit(String k, float v) {
        return mSPrefs.edit().putFloat(k, v).commit();
    }

    public float getFloat(String k, float defValue) {
        return mSPrefs.getFloat(k, defValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObjectFromShare(Context context, String shareName, String key) {
        try {
            // Reads with the given context directly, not through the sSPMap cache.
            SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
            String str = sp.getString(key, "");
            // An empty value stands for a saved null or a missing key; both return null.
            if (str.length() == 0) return null;
            byte[] objectBytes = Base64.decode(str, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // The cast is unchecked, so a stored object of another type fails with
            // ClassCastException at the caller's assignment, not here. Decoding and class errors
            // are caught and give null.
            return (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> boolean saveObjectToShare(Context context, String shareName, String key, T t) {
        try {
            SharedPreferences sp = context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();

            if (t == null) {
                // Null is stored as an empty string, which getObjectFromShare reads back as null.
                editor.putString(key, "");
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // t must implement Serializable; otherwise NotSerializableException is caught
                // below and false is returned.
                oos.writeObject(t);
                // DEFAULT Base64 adds line breaks every 76 characters, and decoding with DEFAULT
                // accepts them.
                editor.putString(key, new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
            }

            editor.commit();
            // true means serialization finished; commit's own result is not passed on.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    public boolean contains(String key) {
        return mSPrefs.contains(key);
    }

    public Map<String, ?> getAll() {
        return mSPrefs.getAll();
    }

    public void remove(String k) {
        mSPrefs.edit().remove(k).commit();
    }

    public boolean removeCommit(String k) {
        return mSPrefs.edit().remove(k).commit();
    }

    public void clear() {
        // Removes every key in this file, synchronously.
        mSPrefs.edit().clear().commit();
    }

    public boolean clearCommit() {
        return mSPrefs.edit().clear().commit();
    }

    /**
     * 判断字符串是否为 null 或全为空格
     *
     * @param s 待校验字符串
     * @return {@code true}: null 或全空格<br> {@code false}: 不为 null 且不全空格
     */
    private static boolean isSpace(String s) {
        // True for null, for the empty string (the loop never runs) and for text like " \t"; false
        // as soon as one non-whitespace character is found.
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
