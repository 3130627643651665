/*
 * Lazily created singleton that finds gift animation resources, one subdirectory per gift id under
 * a gift directory on external storage. loadGiftEffect parses each gift's config into a
 * TLGiftEffect and extracts the gift's zip again when the directory holds too few files. It builds
 * its paths from giftDir, so setGiftDir changes where later loads look. Effects that pass the
 * version check are stored in effectCache, which clearCache empties.
 */
package weldabex.com.quokka.common.util;

import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import com.weldabex.common.util.TLLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLGiftEffect;
import weldabex.com.quokka.common.model.TLGiftEffectNode;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;

public class TLGiftEffectUtils {

    private final static String logTag = "TLGiftEffectUtils";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static TLGiftEffectUtils instance;
    private String giftDir = "";
    private SparseArray<TLGiftEffect> effectCache = new SparseArray<>();


    private TLGiftEffectUtils() {
        String basePath = Environment.getExternalStorageDirectory().getPath();
        StringBuilder path = new StringBuilder(basePath + File.separator);
        path.append(TLSystemMsgUtil.giftSrcDirPath).append(File.separator);
        File file2 = new File(path.toString());
        if (!file2.exists() && !file2.isDirectory()) {
            file2.mkdirs();
        }
        // giftDir keeps its trailing separator because loadGiftEffect appends the gift id directly
        // to it; a value passed to setGiftDir needs one too.
        giftDir = path.toString();
    }

    public static TLGiftEffectUtils getInstance() {
        if (instance == null) {
            synchronized (TLGiftEffectUtils.class) {
                if (instance == null) {
                    instance = new TLGiftEffectUtils();
                }
            }
        }
        return instance;
    }

    public TLGiftEffect loadGiftEffect(Gift gift) {
        if (gift == null) {
            TLLogger.log(logTag, "getGiftEffect() called with: gift = [" + gift + "]. gift must not be null.", Log.ERROR);
            return null;
        }
        File configFile;
        File srcFile;
        File dir;
        // For gift id 42 the layout is giftDir/42/config and giftDir/42/42.zip; without a config
        // file the method returns null even when the zip exists.
        String path = giftDir + String.valueOf(gift.giftId) + File.separator;
        configFile = new File(path + "config");
        srcFile = new File(path + gift.giftId + ".zip");
        dir = new File(path);
        if (configFile.exists()) {
            TLGiftEffect tlGiftEffect = new TLGiftEffect(path).parse(configFile);
            //寻找不合格的礼物资源
            ArrayList<TLGiftEffectNode> nodes = tlGiftEffect.getGiftNodes();
            if (nodes == null) {
                return null;
            }
            // The expected minimum is the sum of node frame counts plus two: nodes with 10 and 5
            // frames need at least 17 entries, and fewer triggers extraction of the zip.
            int num = 0;
            for (int i = 0; i < nodes.size(); i++)
                num += nodes.get(i).getFrameCount();
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    if (files.length < num + 2) {
                        if (srcFile.exists()) {
                            try {
                                File dir1 = srcFile.getParentFile();
                                if (dir1 == null) {
                                    return null;
                                }
                                // Extracts into the gift directory itself; afterwards the already
                                // parsed effect is used without reading config again.
                                TLZipUtil.unzipAndFindTxtName(srcFile, dir1.getPath());
                            } catch (IOException e) {
                                e.printStackTrace();
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            }
            // The effect is cached and returned only when the requested gift version is not newer
            // than the version in config; otherwise null is returned.
            if (gift.getVer() <= tlGiftEffect.getGiftVer()) {
                effectCache.put(gift.giftId, tlGiftEffect);
                return tlGiftEffect;
            }
        }
        return null;
    }

    public void clearCache() {
        effectCache.clear();
    }

    public String getGiftDir() {
        return giftDir;
    }

    public void setGiftDir(String giftDir) {
        this.giftDir = giftDir;
    }
}
