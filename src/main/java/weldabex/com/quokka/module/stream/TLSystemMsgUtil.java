/*
 * Persists system messages, delayed system messages and a match list as cached objects under a
 * directory named after the current user. It also keeps a gift resource string in a shared
 * directory. Methods that touch user files first call followCurrentUser, which changes the shared
 * static userDirPath. Saves return early without a user, but loads still go ahead, so they may
 * read whichever folder was last set. Message loads drop entries whose end time has passed.
 */
package weldabex.com.quokka.module.stream;

import com.weldabex.common.util.TLCacheUtil;
import com.weldabex.common.util.TLLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.chatpanel.TLSystemMsg;

public class TLSystemMsgUtil {
    /**
     * The first three names are used inside userDirPath, while giftResFileName is used inside
     * giftSrcDirPath.
     */
    public static String systemMsgFileName = "systemMsg.txt";
    public static String systemMsgDelayFileName = "systemMsgDelay.txt";
    public static String matchListFileName = "matchList.txt";
    public static String giftResFileName = "giftRes.txt";
    /**
     * Loads read from the current user's directory. With no user, they read from whatever
     * directory the last save set, or this default before any save.
     */
    public static String userDirPath = "systemMsg/000";
    /**
     * Gift directory not tied to any user, so every account reads and writes the same gift file.
     */
    public static String giftSrcDirPath = ".giftSrc/";

    /**
     * Points userDirPath at the current user's folder. With no user it keeps its value.
     */
    private static void followCurrentUser() {
        if(null != TLUserManager.getUserInfo()){
            userDirPath = "systemMsg/"+TLUserManager.getUserInfo().identifier;
        }
    }

    /**
     * Replaces the stored list wholesale: the cached list is loaded only to be cleared and
     * refilled, so saving two messages over five stored leaves two.
     */
    public static void saveSystemMsgs(ArrayList<TLSystemMsg> systemMsgs, boolean isDelay){
        // Without a user nothing is written and userDirPath keeps its previous value.
        if(null == TLUserManager.getUserInfo()){
            return;
        }
        followCurrentUser();
        String fileName = isDelay ? systemMsgDelayFileName:systemMsgFileName;
        File file = TLFileUtils.getAppFile(userDirPath, fileName);
        ArrayList<TLSystemMsg> cacheSystemMsgs = (ArrayList<TLSystemMsg>) TLCacheUtil.getInstance().loadObject(file);
        if (cacheSystemMsgs == null) {
            cacheSystemMsgs = new ArrayList<TLSystemMsg>();
        }
        cacheSystemMsgs.clear();
        cacheSystemMsgs.addAll(systemMsgs);
        TLCacheUtil.getInstance().saveObject(cacheSystemMsgs, file);
    }

    /**
     * Returns a new list, never null, holding the stored messages whose end time is not before
     * now; a null load yields an empty list.
     */
    public static ArrayList<TLSystemMsg> loadSystemMsgs(boolean isDelay){
        ArrayList<TLSystemMsg> targetSystemMsgs = new ArrayList<>();
        followCurrentUser();
        String fileName = isDelay ? systemMsgDelayFileName:systemMsgFileName;
        File file = TLFileUtils.getAppFile(userDirPath, fileName);
        ArrayList<TLSystemMsg> sysystemMsgs = (ArrayList<TLSystemMsg>) TLCacheUtil.getInstance().loadObject(file);
        if (sysystemMsgs == null) {
            sysystemMsgs = new ArrayList<TLSystemMsg>();
        }
        if (sysystemMsgs != null) {
            // keep only messages that have not expired yet
            for (TLSystemMsg systemMsg : sysystemMsgs) {
                // The clock is read again for each entry; a message ending one second ago is
                // dropped, while one ending at the current millisecond is kept.
                if(systemMsg.getEndTime() < System.currentTimeMillis()){
                    continue;
                }
                TLLogger.debug("TLChatPanelFragment", (systemMsg.getEndTime())+ ":msgtime:" + (System.currentTimeMillis()));
                targetSystemMsgs.add(systemMsg);
            }
        }
        return targetSystemMsgs;
    }

    /**
     * Returns the loader's result cast to a map; unlike loadSystemMsgs, no empty default is
     * substituted here.
     */
    public static HashMap<String, String> loadMatchList(){
        followCurrentUser();
        File file = TLFileUtils.getAppFile(userDirPath, matchListFileName);
        return (HashMap<String, String>) TLCacheUtil.getInstance().loadObject(file);
    }

    /**
     * Overwrites the stored map directly; without a user nothing is saved.
     */
    public static void saveMatchList(HashMap<String, String> matchList){
        if(null == TLUserManager.getUserInfo()){
            return;
        }
        followCurrentUser();
        File file = TLFileUtils.getAppFile(userDirPath, matchListFileName);
        TLCacheUtil.getInstance().saveObject(matchList, file);
    }

    /**
     * Requires a user but writes to the shared gift directory, so followCurrentUser here only
     * updates userDirPath for later calls.
     */
    public static void saveGiftRes(String giftItems){
        if(null == TLUserManager.getUserInfo()){
            return;
        }
        followCurrentUser();
        File file = TLFileUtils.getAppFile(giftSrcDirPath, giftResFileName);
        TLCacheUtil.getInstance().saveObject(giftItems, file);
    }
    /**
     * Needs no user, does not touch userDirPath and returns the loader's result cast to String.
     */
    public static String loadGiftRes(){
        File file = TLFileUtils.getAppFile(giftSrcDirPath, giftResFileName);
        return (String) TLCacheUtil.getInstance().loadObject(file);
    }
}
