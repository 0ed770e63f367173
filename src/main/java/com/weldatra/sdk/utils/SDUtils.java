/*
 * Wraps device storage for the SDK. It picks external or internal file and cache directories,
 * reports volume sizes, saves bitmaps as JPEG, copies assets out, writes UTF-8 text and deletes
 * files or whole trees. The size methods choose between external storage and the data partition
 * through checkSdCard. assetsCopySD chains makeRootDirectory and copyBigDataToSD and deletes the
 * target when the copy throws. DeleteFolder, deleteDirectory and deleteFile call one another, and
 * a false from any of them stops the recursion.
 */
package com.weldatra.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class SDUtils {

    private static final String TAG = "SDUtils";

    /**
     * 判断SDCard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
     *
     * @return
     */
    public static boolean checkSdCard() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as absent and sends the size
        // methods below to the data partition.
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡根目录绝对路径
     *
     * @return
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory() + "/";
    }

    public static String getAppPahtFiles(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppPathTemp(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getSdPahtFiles(Context context, String type) {
        final String cacheFilePath;
        // External storage is used when it is mounted or built in (not removable), with type
        // choosing the subdirectory. Only when both tests fail does the path fall back to internal
        // files.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheFilePath = context.getExternalFilesDir(type).getAbsolutePath();
        } else {
            cacheFilePath = getAppPahtFiles(context);
        }
        return cacheFilePath;
    }

    public static String getSdPahtTemp(Context context) {
        final String cacheFilePath;
        // The same choice as getSdPahtFiles, made between the external and internal cache
        // directories.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cacheFilePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cacheFilePath = getAppPathTemp(context);
        }
        return cacheFilePath;
    }

    /**
     * 获取SD卡总内存
     *
     * @return long ， unit ：b/byte
     */
    private static long getSDcardTotalSize() {
        long total = 0;
        // Bytes are block size times block count, computed in long so large volumes don't
        // overflow. Returns 0 when not mounted.
        if (checkSdCard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getBlockSizeLong() * stat.getBlockCountLong();
        }
        return total;
    }

    /**
     * 获取SD卡可用内存
     *
     * @return long ， unit ：b/byte
     */
    private static long getSDcardAvailableSize() {
        long available = 0;
        if (checkSdCard()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // Counts only blocks available to apps, not the reserved ones.
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        }
        return available;
    }

    /**
     * 获取手机总内存 | 若存在SD卡，则获取SD卡内存
     *
     * @return long ， unit ：b/byte
     */
    public static long getPhoneTotalSize() {
        // With external storage mounted this reports that volume instead of the data partition, so
        // the figure depends on mount state.
        if (!checkSdCard()) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());// 取得data目录路径
            return stat.getBlockSizeLong() * stat.getBlockCountLong();
        } else {
            return getSDcardTotalSize();
        }
    }

    /**
     * 获取手机可用内存 | 若存在SD卡，则获取SD卡可用内存
     *
     * @return long ， unit ：b/byte
     */
    public static long getPhoneAvailableSize() {
        if (!checkSdCard()) {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        } else {
            return getSDcardAvailableSize();
        }
    }

    /**
     * 获取外部存储的状态
     *
     * @return
     */
    public static String getState() {
        return android.os.Environment.getExternalStorageState();
    }

    public static void makeRootDirectory(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // A regular file sitting at the path is deleted and replaced by a directory. mkdirs
            // results are ignored in both branches.
            if (!file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        }
    }

    public static String setPicToView(Bitmap bitmap, String path, String fileName) {
        //判断sd卡是否可用
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        // External storage must be mounted even when path points elsewhere; otherwise null is
        // returned before anything is created.
        if (!sdCardExist) {
            return null;
        }
        new File(path).mkdirs();//创建多级目录

        //保存的文件路径
        path += File.separator + fileName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null when the file can't be opened; the finally still runs, with fos null.
            return null;
        } finally {
            // The stream is flushed and closed on both paths. Close errors are only logged, and
            // the path is still returned.
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /***
     * 单文件删除
     * @param path
     * @return
     */
    public static boolean deleteFile(String path) {
        Log.e(TAG, path);
        boolean isSuccess = false;
        File file = new File(path);
        // Only regular files are deleted; a directory or a missing path returns false.
        if (file.isFile() && file.exists()) {
            isSuccess = file.delete();
        }
        return isSuccess;
    }

    public static boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;
        File dirFile = new File(dir);
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        // listFiles gives null on an I/O error, which is reported as failure before anything is
        // deleted.
        if (files == null) {
            return false;
        }
        // Deletion is depth-first. For directory a holding file x and subdirectory b with file y,
        // the order is x, y, b, then a. Entry order follows listFiles and is not sorted.
        for (int i = 0; i < files.length; i++) {
            // 删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                // The first failed child stops the loop, leaving later siblings and this directory
                // in place. The false then propagates up through every recursive caller.
                if (!flag) {
                    break;
                }
            } // 删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }

        if (!flag) {
            return false;
        }
        // 删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dispatches on the path's type, so one call removes a single file or a whole tree; a missing
     * path returns false.
     */
    public static boolean DeleteFolder(String path) {
        boolean isSuccess = false;
        File file = new File(path);
        if (!file.exists()) {
            return isSuccess;
        } else {
            if (file.isFile()) {
                // 为文件时调用删除文件方法
                isSuccess = deleteFile(path);
                return isSuccess;
            } else {
                // 为目录时调用删除目录方法
                isSuccess = deleteDirectory(path);
                return isSuccess;
            }
        }
    }

    public static boolean clearSDcardFiles(Context context) {
        final File externalFilesDir;
        // The assignment inside the condition runs only after checkSdCard passes. A null or
        // missing directory short-circuits to false. The external files root itself is removed
        // too, not just its contents.
        if (checkSdCard()&&((externalFilesDir=context.getExternalFilesDir(null))!=null)&&(externalFilesDir.exists())) {
            return DeleteFolder(externalFilesDir.getPath());
        }
        return false;
    }

    public static boolean assetsCopySD(Context context, String FileName, String savePath) {
        //文件不存在时从assets拷贝
        boolean isSuccess = false;
        // An existing target counts as success without checking its size or content, so an older
        // copy is never refreshed.
        String fileSave = savePath + File.separator + FileName;
        File file = new File(fileSave);
        if (!file.exists()) {
            LogUtil.e(TAG, "************文件不存在,文件创建");
            try {
                makeRootDirectory(savePath);
                copyBigDataToSD(context, FileName, fileSave);
                isSuccess = true;
                LogUtil.e(TAG, "************拷贝成功");
            } catch (IOException e) {
                LogUtil.e(TAG, "************拷贝失败");
                isSuccess = false;
                // This also covers the empty file left when the asset could not be opened. Without
                // it, the existence check above would take that file for a finished copy.
                file.delete();//删除拷贝了一半的文件，下次重新拷贝
                e.printStackTrace();
            }
        } else {
            LogUtil.e(TAG, "************文件夹存在,文件存在");
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 拷贝大文件
     *
     * @param assetFileName assets中的文件名
     * @param strOutFileName 输出的SD卡地址
     * @throws IOException
     */
    public static void copyBigDataToSD(Context context, String assetFileName, String strOutFileName) throws IOException {
        // The output file is created before the asset is opened, so a missing asset still leaves
        // an empty file behind. Both streams are closed even when an exception escapes.
        try (OutputStream myOutput = new FileOutputStream(strOutFileName);
             InputStream myInput = context.getAssets().open(assetFileName)) {
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }
            myOutput.flush();
        }
    }

    //将字符串写入到文本文件中
    public static boolean writeFile(File file, String content) {
        boolean isSuccess = false;
        FileOutputStream fileOutputStream = null;
        // A null file or null content returns false without touching disk.
        if (file!=null&&content!=null) {
            try {
                if (!file.exists()) {
                    // createNewFile does not create parent directories, so a missing parent throws
                    // here and the method returns false.
                    file.createNewFile();
                }
                // Opening without append truncates the file, so it ends up holding exactly
                // content, encoded in UTF-8.
                fileOutputStream = new FileOutputStream(file);
                OutputStreamWriter out = new OutputStreamWriter(fileOutputStream, "utf-8");
                out.write(content);
                out.flush();
                out.close();
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }


}
