/*
 * Keeps the current user's info for the process behind one static instance, cached in a volatile
 * field. Every read except isVisitor goes through loadUserInfo. On an empty cache it looks in the
 * shared key-value store under "sp_userinfo", then in "user_info.dat" in the app's files
 * directory, and copies what it found back into the store. setUserInfo pushes a new value to the
 * user database tool, the IM manager, the cache, the store and the file. The remaining methods
 * derive the platform id and uin matches from the loaded value.
 */
package weldabex.com.quokka.common.util.user;

import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLDBUserDaoTool;

import java.io.File;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;

public class TLUserManager {
    private static final String tag = "TLUserManager";

    private static TLUserManager instance = new TLUserManager();

    public static TLUserInfo getUserInfo() {
        return instance.loadUserInfo();
    }


    /**
     * Passing null clears the user: the cache and store entry become null and the file is deleted.
     * A failed file write is only logged, so the cache and store can hold a user that the file
     * lacks.
     */
    public static void setUserInfo(TLUserInfo info) {
        TLDBUserDaoTool.getInstance().saveUser(info);
        TLIMMsgManager.getInstance().setCurrentUser(info);
        instance.userInfo = info;
        TLCommonVariables.getInstance().putObject("sp_userinfo", info);
        File fileInfo = new File(QuokkaApp.initOnMainProcess().getFilesDir().getPath()
                + File.separator
                + userInfoFileName);
        if (info == null) {
            fileInfo.delete();
        } else {
            try {
                info.writeIntoFile(fileInfo);
            } catch (Exception e) {
                TLLogger.debug(tag, "write host error: " + e.toString());
            }
        }
    }

    /**
     * Returns false when no user can be loaded; otherwise the result is whatever equals on the
     * loaded info returns.
     */
    public static boolean isCurrentUser(TLUserBase otherUser) {
        return instance.loadUserInfo() != null && instance.loadUserInfo().equals(otherUser);
    }

    private volatile TLUserInfo userInfo;
    private final static String userInfoFileName = "user_info.dat";

    public static String getPlatformId() {
        String pid = null;
        if (instance != null && instance.loadUserInfo() != null) {
            pid = instance.loadUserInfo().platformId;
        }
        // Falls back to "1" when no user is loaded or its platformId is null or empty.
        return TextUtils.isEmpty(pid) ? String.valueOf(1) : pid;
    }

    // 以数字形式获取当前 platformId，取不到时返回默认值 1
    public static int getPlatformIdInt() {
        // -1 marks "no usable id". Example: "12" gives 12, while null or "abc" throws
        // NumberFormatException, is logged and gives 1. A stored "-1" also comes out as 1.
        int pid = -1;
        if (instance != null && instance.loadUserInfo() != null) {
            String pidStr = instance.loadUserInfo().platformId;

            try {
                pid = Integer.valueOf(pidStr);
            } catch (NumberFormatException e) {
                TLLogger.log(tag, "getNumPID() error. pid:" + pid,
                        6);
            }
        }
        return pid == -1 ? 1 : pid;
    }

    public static boolean isCurrentUin(long uin){
        return matchesCurrentUin(String.valueOf(uin));
    }

    /**
     * Compares as strings, so isCurrentUin(42) checks "42" against the decimal text of numUin().
     * Returns false when no user can be loaded.
     */
    public static boolean matchesCurrentUin(String anyUin) {
        TLUserBase userBase = instance.loadUserInfo();
        if (userBase != null)
            return TextUtil.contentEquals(anyUin, String.valueOf(userBase.numUin()));
        return false;
    }

    /**
     * Reads the cached field directly and never loads, so it reports a visitor until some other
     * call has filled the cache.
     */
    public static boolean isVisitor() {
        if (instance == null || instance.userInfo == null)
            return true;
        return instance.userInfo.isVisitor();
    }

    /**
     * Lookup order is cache, then store, then file. Once the cache is non-null it is returned as
     * is until setUserInfo replaces it.
     */
    private TLUserInfo loadUserInfo() {
        if (userInfo == null) {
            //方案一  SharedPreferences 取 用户信息
            userInfo = TLCommonVariables.getInstance().getObject("sp_userinfo", TLUserInfo.class);
            if (userInfo == null) {
                File fileInfo = new File(QuokkaApp.initOnMainProcess().getFilesDir().getPath()
                        + File.separator
                        + userInfoFileName);
                try {
                    // The file may hold a plain TLUserBase. In that case a TLUserInfo is built
                    // from its identifier, customFace, platformId and name only.
                    Object base = TLUserBase.readObject(fileInfo);
                    if (base instanceof TLUserInfo)
                        userInfo = (TLUserInfo) base;
                    else {
                        userInfo = new TLUserInfo();
                        userInfo.identifier = ((TLUserBase) base).identifier;
                        userInfo.customFace = ((TLUserBase) base).customFace;
                        userInfo.platformId = ((TLUserBase) base).platformId;
                        userInfo.name = ((TLUserBase) base).name;
                    }
                    
                    // Writing the value back lets a later process with an empty cache find it in
                    // the store without reading the file.
                    TLCommonVariables.getInstance().putObject("sp_userinfo", userInfo);
                } catch (Exception e) {
                    // A read failure is only logged; with nothing cached, the next call tries the
                    // store and file again.
                    TLLogger.debug(tag, "read host error: " + e.toString());
                }
            }
        }
        return userInfo;
    }
}
