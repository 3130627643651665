package weldabex.com.quokka.common.helper.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders for downloaded files.
 */
public class FileUtils {

    /** The app's download folder on external storage, or its files folder when there is none. */
    public static String getDefaultFolder(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
