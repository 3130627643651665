/*
 * Static helpers that resolve and create files and directories under the app's external files
 * directory, the internal files directory or the external storage root, and that measure, count
 * and delete file trees. The app-directory helpers fall back to internal storage when external
 * storage is not mounted or has no files directory. Each helper that takes a dirName creates the
 * missing directories with mkdirs before building its result. The file getters also create an
 * empty file when none exists, and return null if that creation throws.
 */
package weldabex.com.quokka.common.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import weldabex.com.quokka.common.QuokkaApp;

/**
 * @ClassName TLFileUtils
 */

public class TLFileUtils {

    /**
     * 在 SDCard 目录下生成的项目根目录
     */
    public static final String baseDirName = "weldabex/quokka";
    /**
     * 图片目录
     */
    public static final String imageDirName = "images";
    /**
     * Relative paths under baseDirName, e.g. "weldabex/quokka/im"; they have no leading separator,
     * so they can be passed as dirName to the getters below, which insert the separator
     * themselves.
     */
    public static final String imDirName = baseDirName + "/" + "im";
    public static final String imagesDirName = baseDirName + "/" + imageDirName;

    private static final String logTag = "TLFileUtils";

    public static final int DEFAULT_DEPTH = 8;

    /**
     * True only when the state is exactly MEDIA_MOUNTED; a read-only mount reports a different
     * state and counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @param dirName  文件所在文件夹名，传入null将直接在根目录下创建
     * @param fileName 文件名
     * @return 可读写的文件
     */
    public static File getAppFile(String dirName, String fileName) {
        File file = null;
        if (isExternalStorageMounted())
            file = QuokkaApp.initOnMainProcess().getExternalFilesDir(null);
        // getExternalFilesDir can return null even when storage is mounted, so the null check
        // covers both cases; e.g. dirName "logs" and fileName "a.txt" give <base>/logs/a.txt.
        String basePath = file == null ? QuokkaApp.initOnMainProcess().getFilesDir().getPath() : file.getPath();
        StringBuilder path = new StringBuilder(basePath + File.separator);
        if (!TextUtils.isEmpty(dirName)) {
            path.append(dirName).append(File.separator);
            File file2 = new File(path.toString());
            // The mkdirs result is not checked; if the directory is still missing, createNewFile
            // below throws and the method returns null.
            if (!file2.exists() && !file2.isDirectory()) {
                file2.mkdirs();
            }
            basePath = path.toString();
        }
        // When dirName is empty, basePath has no trailing separator; the File(parent, child)
        // constructor inserts one.
        File file2 = new File(basePath, fileName);
        if (!file2.exists()) {//文件不存在自动创建
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file2;
    }

    /**
     * @param dirName  目录名
     * @param fileName 文件名
     * @return 外部存储中可以读写的文件
     */
    public static File getExternalFile(String dirName, String fileName) {
        // Unlike getAppFile, this does not check the mount state and creates only the parent
        // directory, not the file itself, so the caller must create or write it.
        String basePath = Environment.getExternalStorageDirectory().getPath();
        StringBuilder path = new StringBuilder(basePath + File.separator);
        if (!TextUtils.isEmpty(dirName)) {
            path.append(dirName).append(File.separator);
            File file2 = new File(path.toString());
            if (!file2.exists() && !file2.isDirectory()) {
                file2.mkdirs();
            }
            basePath = path.toString();
        }
        return new File(basePath, fileName);
    }

    /**
     * @param dirName 目录的层级结构,用'/'分隔,若为空返回null，不存在则创建
     *                e.g.传入path1/nextPath/3则返回/path1/nextPath/3这种形式的File
     */
    public static File getAppDir(String dirName) {
        // Returns null for a null or empty dirName rather than the base directory itself.
        File file = null;
        if (isExternalStorageMounted())
            file = QuokkaApp.initOnMainProcess().getExternalFilesDir(null);
        String basePath = file == null ? QuokkaApp.initOnMainProcess().getFilesDir().getPath() : file.getPath();
        StringBuilder path = new StringBuilder(basePath + File.separator);
        if (!TextUtils.isEmpty(dirName)) {
            path.append(dirName).append(File.separator);
            file = new File(path.toString());
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * With an empty dirName this returns the external storage root itself; otherwise it returns
     * the named subdirectory, created if missing.
     */
    public static File getExternalDir(String dirName) {
        String path = Environment.getExternalStorageDirectory().getPath();
        StringBuilder builder = new StringBuilder(path + File.separator);
        if (!TextUtils.isEmpty(dirName)) {
            builder.append(dirName).append(File.separator);
            File file2 = new File(builder.toString());
            if (!file2.exists() && !file2.isDirectory()) {
                file2.mkdirs();
            }
            path = builder.toString();
        }
        File file2 = new File(path);
        return file2;
    }

    /**
     * 获取文件，若dir不存在会自动创建
     */
    public static File getInternalFile(String dirName, String fileName) {
        // Always uses internal storage, whatever the mount state; otherwise it follows the same
        // creation and null-on-failure rules as getAppFile.
        String path = QuokkaApp.initOnMainProcess().getFilesDir().getPath();
        StringBuilder builder = new StringBuilder(path + File.separator);
        if (!TextUtils.isEmpty(dirName)) {
            builder.append(dirName).append(File.separator);
            File file2 = new File(builder.toString());
            if (!file2.exists()) {
                file2.mkdirs();
            }
            path = builder.toString();
        }
        File file2 = new File(path, fileName);
        if (!file2.exists()) {//文件不存在自动创建
            try {
                file2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return file2;
    }

    /**
     * 获取外置SD卡的剩余容量 单位MB
     *
     * @return 剩余容量(MB) if SDCard not exist, return 0;
     */
    public static long getExternalAvailableMegabytes() {
        //返回值：判断SD卡是否存在
        boolean sdCardExist = isExternalStorageMounted();
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            //获取空闲数据块的个数
            long availCount = sf.getAvailableBlocks();
            // Integer division truncates: 1,000,000 free blocks of 4096 bytes are 4,096,000,000
            // bytes, which give 3906 MB.
            return availCount * blockSize / 1024 / 1024;//单位是MB
        }
        return 0;
    }

    public static boolean deletePath(String path) {
        // A null or empty path counts as already deleted and returns true.
        if (TLStringUtils.isNullOrEmpty(path)) {
            return true;
        }
        File root = new File(path);
        return deleteRecursively(root);
    }

    /**
     * Returns true for a null or missing entry, the delete result for a plain file, and false for
     * an entry that is neither file nor directory or whose listing returns null.
     */
    public static boolean deleteRecursively(File entry) {
        if (entry == null) {
            return true;
        }
        if (!entry.exists()) {
            return true;
        }
        if (entry.isFile()) {
            // delete full path name
            return entry.delete();
        }
        if (!entry.isDirectory()) {
            return false;
        }
        // delete all entries in this directory
        File[] subFiles = entry.listFiles();
        if (subFiles == null) {
            return false;
        }
        // Child results are ignored; a child that survives leaves the directory non-empty, so the
        // final delete fails and false is returned.
        for (File f : subFiles) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                // recursively delete all entries in subdirectory
                File subdir = f;
                deletePath(subdir.getAbsolutePath());
            }
        }
        return entry.delete();
    }

    /**
     * Get file size.
     */
    public static long getFolderSize(File f) {
        // Sums file lengths recursively; directory entries add nothing themselves, and a null or
        // missing f gives 0. A null listing throws inside the try, is caught, and leaves that
        // directory counted as whatever was summed so far.
        long size = 0;
        if (f != null && f.exists()) {
            if (f.isFile()) {
                size = f.length();
            } else {
                try {
                    File[] flist = f.listFiles();
                    for (int i = 0; i < flist.length; i++) {
                        if (flist[i].isDirectory()) {
                            size = size + getFolderSize(flist[i]);
                        } else {
                            size = size + flist[i].length();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Get file count.
     */
    public static int getFileCount(String dir) {
        // Counts only the direct entries of a directory, files and subdirectories alike, without
        // recursion; a plain file or a missing path gives 0, and a null listing is caught, leaving
        // 0.
        int count = 0;
        final File f = new File(dir);
        if (!f.exists()) {
            return 0;
        }
        if (!f.isFile()) {
            try {
                count = f.listFiles().length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

}
