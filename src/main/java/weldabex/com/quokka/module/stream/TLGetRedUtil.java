/*
 * Keeps a per-user record of shared video ids in a file, loaded and saved through TLCacheUtil as a
 * list of TLShareTimeAndVid. markShared appends an id with the current time, isShared looks one
 * up, and removeExpired drops entries that are at least seven days old. Each method loads the
 * file, works on the list and saves it while holding shareLock, so these load-change-save steps
 * never overlap within the process.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.common.util.TLCacheUtil;

import java.io.File;
import java.util.ArrayList;

import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.liveuser.TLShareTimeAndVid;

/**
 * 按用户缓存已分享的视频记录
 */
public class TLGetRedUtil {
    private static String shareFileName = "Share.txt";
    private static final Object shareLock = new Object();

    /**
     * The current user's share file. Its folder is named after the user at each access, so a
     * change of user also changes the file.
     */
    private static File shareFile() {
        return TLFileUtils.getAppFile("Share/" + TLUserManager.getUserInfo().identifier, shareFileName);
    }

    static public boolean isShared(String vid) {
        synchronized (shareLock) {
            File file = shareFile();
            ArrayList<TLShareTimeAndVid> shareTimeAndVids = (ArrayList<TLShareTimeAndVid>) TLCacheUtil.getInstance().loadObject(file);
            // A null id is never reported as shared, though the file has already been loaded.
            if (vid == null) return false;
            if (shareTimeAndVids != null) {
                // A probe with time 0. contains matches it against the stored entries through
                // TLShareTimeAndVid's equals.
                TLShareTimeAndVid timeAndVid = new TLShareTimeAndVid();
                timeAndVid.vid = vid;
                timeAndVid.time = 0;
                if (shareTimeAndVids.contains(timeAndVid)) {
                    return true;
                }
            }
            return false;
        }
    }

    static public void markShared(String vid) {
        synchronized (shareLock) {
            File file = shareFile();
            ArrayList<TLShareTimeAndVid> shareTimeAndVids = (ArrayList<TLShareTimeAndVid>) TLCacheUtil.getInstance().loadObject(file);
            if (shareTimeAndVids == null) {
                shareTimeAndVids = new ArrayList<>();
            }
            TLShareTimeAndVid timeAndVid = new TLShareTimeAndVid();
            timeAndVid.vid = vid;
            timeAndVid.time = System.currentTimeMillis();
            // There is no check for an existing entry, so marking the same id twice stores it
            // twice.
            shareTimeAndVids.add(timeAndVid);
            TLCacheUtil.getInstance().saveObject(shareTimeAndVids, file);
        }
    }

    static public void removeExpired() {
        synchronized (shareLock) {
            File file = shareFile();
            ArrayList<TLShareTimeAndVid> shareTimeAndVids = (ArrayList<TLShareTimeAndVid>) TLCacheUtil.getInstance().loadObject(file);
            if (shareTimeAndVids == null) return;
            boolean changed = false;
            for (int i = 0; i < shareTimeAndVids.size(); i++) {
                TLShareTimeAndVid timeAndVid = shareTimeAndVids.get(i);
                // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is one week. The L suffix makes
                // the product a long.
                if ((System.currentTimeMillis() - timeAndVid.time) >= 7 * 24 * 60 * 60 * 1000L) {
                    shareTimeAndVids.remove(timeAndVid);
                    // Stepping back after a removal stops the next element, which has moved into
                    // index i, from being skipped.
                    i--;
                    changed = true;
                }
            }
            // The file is rewritten only when something was removed.
            if (changed) {
                if (file == null) return;

                TLCacheUtil.getInstance().saveObject(shareTimeAndVids, file);
            }
        }
    }
}
