/*
 * Reads a channel configuration text once, in the constructor, and answers each getter by parsing
 * that text as JSON and returning the string stored under a fixed key. The text comes from the
 * first source that yields non-blank content, tried in this order: the classpath resource
 * /META-INF/mch.properties, a suffix taken from a matching entry name inside the installed APK,
 * and finally the asset plugins/mch.properties. Each source uses the plugin SDK's context when it
 * is set and falls back to the RePlugin host context otherwise. Every failure along the way ends
 * in an empty string rather than an exception.
 */
package com.weldatra.open.bean.game_file;

import android.content.pm.ApplicationInfo;

import com.weldatra.sdk.plugin.KWPluginSDK;
import com.weldatra.sdk.utils.LogUtil;
import com.weldatra.sdk.utils.StringUtil;
import com.qihoo360.replugin.RePlugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
    /**
     * Raw configuration text, set once by the constructor and then only read; every getter parses
     * it again on each call.
     */
    private String channelAndChannelNameStr;
    private final String TAG = "FileUtil";

    public FileUtil() {
        // All the file and zip I/O happens here, so each new instance repeats the whole lookup
        // chain.
        channelAndChannelNameStr = readChannelConfig();
        LogUtil.e(TAG, channelAndChannelNameStr);
    }

    /* ------------------------------- get gameId -------------------------------- */
    public String getGameId() {
        return getValueByKey("game_id");
    }

    /**
     * 获取游戏名称
     *
     * @return 游戏名称
     */
    public String getGameName() {
        return getValueByKey("game_name");
    }

    public String getGameAppId() {
        return getValueByKey("game_appid");
    }

    public String getPromoteId() {
        return getValueByKey("promote_id");
    }

    public String getPromoteAccount() {
        return getValueByKey("promote_account");
    }

    /**
     * Parses the stored text on each call. For example, the text {"game_id":"42"} makes getGameId
     * return "42". A missing key, or text that is not a JSON object (such as key=value lines),
     * throws JSONException and yields "".
     */
    private String getValueByKey(String key) {
        if (StringUtil.isEmpty(channelAndChannelNameStr)) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject(channelAndChannelNameStr);
            String value = jsonObject.getString(key);
            LogUtil.e(TAG, key + ":" + value);
            return value;
        } catch (JSONException e) {
            return "";
        }
    }

    private String readChannelConfig() {
        //利用InputStreamReader和BufferedReader读取文件，返回String
        InputStream is = null;
        String result = "";
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            // The SDK context is preferred, and the host context is used only when the SDK has
            // none. The leading slash makes the path absolute for the class loader of that
            // context's class.
            if (KWPluginSDK.getInstance().getContext() != null) {
                is = KWPluginSDK.getInstance().getContext().getClass().getResourceAsStream("/META-INF/mch.properties");
            } else {
                is = RePlugin.getHostContext().getClass().getResourceAsStream("/META-INF/mch.properties");
            }

            // If the resource was not found, the stream is null and building the reader throws;
            // the catch below swallows that and result stays "".
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
                // A newline is appended after every line, so the result always ends with one even
                // if the file did not.
                sb.append("\n");
            }
            result = sb.toString();
        } catch (Exception ex) {

        } finally {
            // The stream is closed on every path, and errors while closing are ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }

        // The trim check also treats whitespace-only content, such as a single blank line read as
        // "\n", as missing, so the next source is tried.
        if (StringUtil.isEmpty(result) || StringUtil.isEmpty(result.trim())) {
            result = getMetaInfChannel();
        }
        // This is the last fallback. If it also fails, the method returns "" and every getter then
        // returns "".
        if (StringUtil.isEmpty(result) || StringUtil.isEmpty(result.trim())) {
            result = loadConfigFromAssetFile();
        }
        LogUtil.e("\u6587\u4ef6\u6e20\u9053\u5185\u5bb9\uff1a" + result);

        return result;
    }

    /**
     * 获取META-INF下的渠道名
     */
    public static String getMetaInfChannel() {
        // Opens the installed APK as a zip and returns the part of the first entry name that
        // follows "META-INF/mch.properties". For example, an entry named
        // "META-INF/mch.propertiesabc" gives "abc", while an entry with exactly that name gives
        // "", which the caller treats as empty.
        ZipFile zipfile = null;
        try {
            //获取androidManifest.xml等配置信息所在文件，也就是我们的apk文件
            ApplicationInfo appinfo;
            if (KWPluginSDK.getInstance().getContext() != null) {
                appinfo = KWPluginSDK.getInstance().getContext().getApplicationInfo();
            } else {
                appinfo = RePlugin.getHostContext().getApplicationInfo();
            }
            // sourceDir is the file path of the APK the application was installed from.
            String sourceDir = appinfo.sourceDir;
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            // Entries are scanned in zip order, and the first match wins.
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                if (entryName.startsWith("META-INF/mch.properties")) {
                    String channel = entryName.replace("META-INF/mch.properties", "");
                    return channel;
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing context or an unreadable APK, falls through to the
            // empty result.
            e.printStackTrace();
        } finally {
            try {
                // The finally block closes the zip even when a match was returned from inside the
                // loop.
                if (zipfile != null)
                    zipfile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 从 asset 文件中获取文件内容
     *
     * @return 内容
     */
    private String loadConfigFromAssetFile() {
        // Last source in the chain; it reads the whole asset text line by line, the same way the
        // classpath resource is read.
        InputStream in = null;
        try {
            if (KWPluginSDK.getInstance().getContext() != null) {
                in = KWPluginSDK.getInstance().getContext().getAssets()
                        .open("plugins/mch.properties");
            } else {
                in = RePlugin.getHostContext().getAssets().open("plugins/mch.properties");
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String readLine;
            while ((readLine = br.readLine()) != null) {
                sb.append(readLine);
                sb.append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtil.e(TAG, "loadConfigFromAssetFile failed");
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
