// Stand-in for com.hys.utils.InitCacheFileUtils (a small helper library that no registry serves):
// makes the folder <external storage>/<appFolder>/<dirName>.
package com.hys.utils;

import android.os.Environment;

import java.io.File;

public class InitCacheFileUtils {

    private InitCacheFileUtils() {
    }

    public static String initCacheFile(String appFolder, String dirName) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), appFolder), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
