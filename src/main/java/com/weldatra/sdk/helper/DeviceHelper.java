/*
 * Works out a device identifier and keeps a history of identifiers in two places: a
 * shared-preferences entry and a file under external storage. initOaid fetches the OAID
 * asynchronously into preferences. getDeviceId then uses that cached value on Android 10 and
 * later, or the telephony device ID on older versions when READ_PHONE_STATE is granted. A
 * non-empty result goes to the front of the history through saveCordId; an empty one is replaced
 * by the first entry of getCordIdAll, which merges the file and preference copies. initOaid must
 * finish before getDeviceId for the OAID to be used.
 */
package com.weldatra.sdk.helper;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.utils.Base64Util;
import com.wellevan.sdk.util.GsonHelper;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.SharedPrefUtils;
import com.weldatra.sdk.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: Device操作管理类
 */
public class DeviceHelper {

    /**
     * Preferences file name that holds both the cached OAID and the JSON id history.
     */
    public static final String SHARED_PREFS_FILE = "core_data";


    private static final String KEY_OAID = "oaid";
    /**
     * Key for the history: a JSON array of id strings, newest first, mirrored in the external
     * file.
     */
    private static final String KEY_CORE_ID = "core_id";


    /**
     * Returns before the OAID arrives, and the callback stores it later. On error only a log line
     * is written, so any earlier cached value stays in place.
     */
    public static void initOaid() {
        DeviceID.getOAID(KWPluginSDK.getInstance().getContext(), new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                SharedPrefUtils.setSaveString(SHARED_PREFS_FILE, KEY_OAID, result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                LogUtil.e("onOAIDGetError():" + error.toString());
            }
        });
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId() {
        Context context = KWPluginSDK.getInstance().getContext();
        String result = "";
        // Android 10 (API 29) and later read the cached OAID, which falls back to the default ""
        // if initOaid has not stored one yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            result = getOaid();
        } else if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED) {
            // Below Android 10 the telephony ID is read only when the permission is granted;
            // otherwise result stays "".
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getDeviceId();
            // Anything StringUtil.isEmpty treats as empty becomes "" before it is logged and
            // saved.
            if (StringUtil.isEmpty(result)) {
                result = "";
            }
        }
        //如果获取设备信息为空，则读取本地文件的id
        if (StringUtil.isEmpty(result) && getCordIdAll().size() != 0) {
            // Fallback when there is no fresh id: the newest stored id is returned and nothing is
            // saved. For example, result "" with history ["A","B"] returns "A". The history is
            // read twice here, once for the size check and once for the value.
            String localId = getCordIdAll().get(0);
            LogUtil.e("本地文件读取的id：" + localId);
            return localId;
        }


        LogUtil.e("getDeviceNo():" + result);
        // saveCordId ignores an empty result, so "" is returned without touching storage when the
        // history is empty as well.
        saveCordId(result);
        return result;
    }

    //获取oaid缓存
    public static String getOaid() {
        return SharedPrefUtils.getFromPrefsString(SHARED_PREFS_FILE, KEY_OAID, "");
    }

    //获取ID列表（Base64编码的JSON）
    public static String getOaidList() {
        // Serialises the whole merged history to JSON and Base64-encodes it; any failure is
        // printed and "" is returned.
        String encodeStr = "";
        try {
            String json = GsonHelper.object2JsonStr(getCordIdAll());
            encodeStr = Base64Util.getEncodeStr(json);
            LogUtil.e(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }


    //1.保存到缓存，2.判断唯一性，3.保存到内存卡

    /**
     * 保存到本地存储
     */
    private static void saveCordId(String result) {
        // Empty ids are never stored.
        if (StringUtil.isEmpty(result)) {
            return;
        }
        List<String> list = getCordIdAll();
        // Removing the id and then inserting it at index 0 moves it to the front. For example,
        // history ["B","A"] with result "A" becomes ["B"] and then ["A","B"].
        list.remove(result);
        list.add(0, result);
        String json = GsonHelper.object2JsonStr(list);
        // The same JSON goes to preferences and to the file, so the next getCordIdAll call finds
        // equal text and takes its shortcut.
        SharedPrefUtils.setSaveString(SHARED_PREFS_FILE, KEY_CORE_ID, json);
        //本地文件
        saveOaidFile(json);

    }

    //获取本地全部数据 1.缓存读取，2.文件存储里读取 3.合并去重
    private static List<String> getCordIdAll() {
        // Collects the merged result. If an exception happens partway, whatever was added so far
        // is returned, possibly an empty list.
        List<String> list = new ArrayList<>();
        try {
            // A missing or unreadable file gives "" from readOaidFile rather than an exception.
            String fileJson = readOaidFile();
            List<String> fileList = GsonHelper.convertEntities(fileJson, String.class);
            String cacheJson = SharedPrefUtils.getFromPrefsString(SHARED_PREFS_FILE, KEY_CORE_ID, "");
            List<String> cacheList = GsonHelper.convertEntities(cacheJson, String.class);


            // 比较两个字符串，如果一样，直接返回文件中的列表
            if (fileJson.equals(cacheJson)) {
                // The comparison is on raw JSON text, not list contents: identical text returns
                // the file's parsed list with no merging.
                return fileList;
            }

            // 合并列表并去重，去重过程
            Set<String> set = new HashSet<>();
            for (String item : fileList) {
                if (set.add(item)) {
                    list.add(item);
                }
            }
            for (String item : cacheList) {
                if (set.add(item)) {
                    list.add(item);
                }
            }


            LogUtil.e("获取全部合并去重后：" + list.size() + "---" + GsonHelper.object2JsonStr(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Deletes only the history file. The boolean returned by delete is not checked, and the
     * preference copy is left as it is.
     */
    public static void delOaidFile() {
        try {
            String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File module = new File(sdroot + "/Android/com/core");
            if (module.exists()) {
                module.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileWriter opened without append mode truncates, so each call replaces the whole file
     * content with the given JSON; mkdirs creates missing folders first. Errors are only logged.
     */
    public static void saveOaidFile(String json) {
        try {
            String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dir = new File(sdroot + "/Android/com");
            dir.mkdirs();
            File module = new File(dir.getPath() + "/core");
            FileWriter fwriter = new FileWriter(module);
            fwriter.append(json);
            fwriter.close();

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
        }

    }

    /**
     * Reads only the first line, which fits saveOaidFile adding no line break of its own. A
     * missing file throws inside the try and gives "".
     */
    public static String readOaidFile() {
        String message = "";
        try {
            String sdroot = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileReader fr = new FileReader(sdroot + "/Android/com/core");
            BufferedReader bufferedReader = new BufferedReader(fr);

            message = bufferedReader.readLine();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e.getMessage());
            message = "";
        }
        // An empty file has no first line and yields "" too.
        return message == null ? "" : message;
    }
}
