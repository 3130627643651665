/*
 * File helpers for three areas: choosing camera and folder locations under the public DCIM
 * directory, building directories and files under the app's private files directory, and copying
 * files and folder trees. getCameraFile, getSystemFolder and getFilesSubDir try to create the
 * folder they need and fall back to its parent when that fails, rather than failing. The name and
 * extension helpers work by string search alone and never touch the file system.
 */
package com.weldabex.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";

    public static final String CAMERA_DIR = "Camera";

    public static final String EMOTION_DIR = "Emotion";

    private FileUtil() {
    }

    /**
     * The caller owns the returned stream and must close it.
     */
    public static InputStream openRawResourceStream(Context context, @RawRes int resId) {
        Resources resources = context.getResources();
        return resources.openRawResource(resId);
    }

    public static File createCameraFile() {
        // Names the file after the current epoch milliseconds plus ".jpg"; only a File path is
        // built, and nothing is created on disk.
        final long time = System.currentTimeMillis();
        return getCameraFile(time + ".jpg");
    }

    public static File getCameraFile(@NonNull String fileName) {
        File systemDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File targetDir = new File(systemDir, FileUtil.CAMERA_DIR);
        // mkdir creates only the Camera folder, so it fails when DCIM itself is missing; the
        // failure is just logged.
        if (!targetDir.exists() && !targetDir.mkdir()) {
            TLLogger.log(TAG, "getSystemCameraFile() called with: fileName = ["
                    + fileName + "]. create Camera Dir failed.", Log.WARN);
        }
        // Falls back to DCIM when the subfolder is absent or a plain file sits at that name.
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir = systemDir;
        }
        return new File(targetDir, fileName);
    }

    /**
     * Returns DCIM itself after trying to create it; the name argument appears only in the log
     * message.
     */
    public static File getSystemDir2(String fileName) {
        File systemDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File targetDir = systemDir;
        if (!targetDir.exists() && !targetDir.mkdir()) {
            TLLogger.log(TAG, "getSystemDir() called with: type = ["
                    + fileName + "]. create Camera Dir failed.", Log.WARN);
        }
        return systemDir;
    }

    /**
     * Same creation and fallback rules as getCameraFile, but the folder name comes from the caller
     * and the folder itself is returned.
     */
    public static File getSystemFolder(String fileName) {
        File systemDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File targetDir = new File(systemDir, fileName);
        if (!targetDir.exists() && !targetDir.mkdir()) {
            TLLogger.log(TAG, "getSystemCameraFile() called with: fileName = ["
                    + fileName + "]. create Camera Dir failed.", Log.WARN);
        }
        if (!targetDir.exists() || !targetDir.isDirectory()) {
            targetDir = systemDir;
        }
        return targetDir;
    }

    public static void scanMediaFile(Context context, File file, String fileName) {
        Intent scanIntent = new Intent();
        // Asks the media scanner to index the file so that it appears in gallery apps.
        scanIntent.setAction("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    /**
     * An empty subDir returns the files directory unchanged; otherwise the subfolder is created
     * with mkdirs, so nested names like "a/b" work, and filesDir is returned if the result still
     * is not a directory.
     */
    public static File getFilesSubDir(@NonNull Context context, String subDir) {
        Context appContext = context.getApplicationContext();
        File filesDir = appContext.getFilesDir();
        File targetDir = filesDir;
        final String filesDirPath = appContext.getFilesDir().getPath();
        StringBuilder builder = new StringBuilder(filesDirPath).append(File.separator);
        if (TextUtil.isNotEmpty(subDir)) {
            builder.append(subDir).append(File.separator);
            targetDir = new File(builder.toString());
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            if (!targetDir.exists() || !targetDir.isDirectory()) {
                targetDir = filesDir;
            }
        }
        return targetDir;
    }

    /**
     * Creates the optional directory and the file when absent and returns an existing file as is;
     * null comes back when createNewFile throws, for example because the directory could not be
     * made.
     */
    public static File getOrCreateFile(Context context, String dirName, String filename) {
        String filePath = context.getFilesDir().getPath();
        StringBuilder builder = new StringBuilder(filePath + File.separator);
        if (TextUtil.isNotEmpty(dirName)) {
            builder.append(dirName);
            builder.append(File.separator);
            File dir = new File(builder.toString());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = builder.toString();
        }
        File file = new File(filePath, filename);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file;
    }

    /**
     * Returns the trimmed text after the last dot: " a/b.tar.gz " gives "gz", "photo." and "photo"
     * give null, and null or empty input is returned unchanged.
     */
    public static String getFileExtension(String url) {
        if (TextUtil.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        String suffix = null;
        if (url.contains(".")) {
            int index = url.lastIndexOf(".");
            int targetIdx = index + 1;
            if (targetIdx < url.length()) {
                suffix = url.substring(targetIdx);
            }
        }
        return suffix != null ? suffix.trim() : suffix;
    }

    /**
     * Returns the text after the last separator, or the whole trimmed input when there is none or
     * it ends the string: "x/y/pic.png" gives "pic.png", and "dir/" gives "dir/".
     */
    public static String getFileName(String url) {
        if (TextUtil.isEmpty(url)) {
            return url;
        }
        url = url.trim();
        String name = null;
        if (url.contains(File.separator)) {
            int index = url.lastIndexOf(File.separator);
            int targetIdx = index + File.separator.length();
            if (targetIdx < url.length()) {
                name = url.substring(targetIdx);
            }
        }
        // name 为空，直接取url 作为结果
        return !TextUtil.isEmpty(name) ? name : url;
    }


    /**
     * 复制单个文件
     *
     * @param srcFileName  待复制的文件名
     * @param descFileName 目标文件名
     */
    public static void copyFile(String srcFileName, String descFileName) {
        // A missing source file makes this a no-op; any failure is logged, and a partly written
        // destination is left in place.
        try {
            int bytesum = 0; // 已复制的字节总数
            int byteread = 0; // 读取的字节数
            File file = new File(srcFileName);
            if (file.exists()) {//文件存在时
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream in = new FileInputStream(srcFileName); // 读入原文件
                     OutputStream out = new FileOutputStream(descFileName)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = in.read(buffer)) != -1) {
                        bytesum += byteread;
                        System.out.println(bytesum);
                        out.write(buffer, 0, byteread);
                    }
                }
                return;
            }
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "copyFile: " + "复制单个文件操作出错", Log.ERROR, e);
            return;
        }
    }

    /**
     * 复制整个文件夹内容
     *
     * @param oldPath String 原文件路径  如：c:/fqf
     * @param newPath String 复制后路径  如：f:/fqf/ff
     */
    public static void copyFolder(String oldPath, String newPath) {

        // Copies files into newPath and recurses into subfolders; the first exception aborts the
        // rest of the copy and leaves what was already copied. If oldPath cannot be listed, list()
        // gives null, and the resulting exception is caught and logged like any other.
        try {
            new File(newPath).mkdirs(); //如果文件夹不存在 则新建文件夹
            File oldDir = new File(oldPath);
            String[] file = oldDir.list();
            File temp = null;
            FileInputStream input = null;
            FileOutputStream output = null;
            byte[] buffer = null;
            for (int i = 0; i < file.length; i++) {
                // Avoids doubling the separator when oldPath already ends with one.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    input = new FileInputStream(temp);
                    output = null;
                    try {
                        output = new FileOutputStream(newPath + "/" +
                                temp.getName().toString());
                        buffer = new byte[1024 * 5];
                        int len;
                        while ((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }
                        output.flush();
                    } finally {
                        try {
                            if (output != null) {
                                output.close();
                            }
                        } finally {
                            input.close();
                        }
                    }
                }
                if (temp.isDirectory()) {//如果是子文件夹
                    copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);
                }
            }
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "copyFolder: " + "复制整个文件夹内容操作出错", Log.ERROR, e);
        }

    }

}
