/*
 * Reads markers stored as zip entry names inside the installed APK at sourceDir. Each method scans
 * the entries, and the first entry whose name contains the marker prefix supplies the value, which
 * is the name with that prefix removed. The zip is closed in finally on every path, including the
 * early return.
 */
package com.weldatra.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestUtil {

    public static String getChannel(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // The match uses contains, and replace removes every occurrence of the prefix. For
                // example, "META-INF/coid_1234" gives "1234".
                if (name.contains("META-INF/coid_")) {
                    String id = name.replace("META-INF/coid_", "");
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // An empty string is returned when no entry matches or the APK cannot be read.
        return "";
    }
    public static String getAuthor(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries
                    .hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.contains("META-INF/author_")) {
                    String id = name.replace("META-INF/author_", "");
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The author fallback is "0" rather than the empty string that getChannel returns, so
        // callers must check the two results differently.
        return "0";
    }
}
