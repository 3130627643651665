/*
 * Builds the app's network addresses (API, avatar, gift, stream, background and icon URLs) by
 * joining path templates onto base addresses held in one shared TLUrlEntity. That entity is loaded
 * from an internal cache file when the class is first used, falls back to built-in defaults, and
 * is changed in place by assignUrls, which then saves it back to the same file. Builders that use
 * the entity read it at call time, so URLs built after assignUrls use the new bases while strings
 * built earlier keep the old ones.
 */
package weldabex.com.quokka.common.util.network.http;

import android.text.TextUtils;

import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatServerBinder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLSerializableObject;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.TLUrlUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLUrlManager {
    private static final String TAG = "TLUrlManager";

    /**
     * Fixed base used instead of urlPlayback when the gift zip or png builders get useOSS true;
     * assignUrls never changes it.
     */
    private static final String OSS_BASE_URL = "https://oss.example/";

    /**
     * Set once when the class loads, so the cache file is read on first use of TLUrlManager.
     * getUrlEntity returns this same instance, so callers holding it see later assignUrls changes.
     */
    private static TLUrlEntity urlEntity = TLUrlEntity.create();

    /**
     * Directory and file name under internal storage, shared by create for reading and assignUrls
     * for writing.
     */
    private static final String URL_CACHE_DIR = "Url";
    private static final String URL_CACHE_FILE = "url.dat";

    /**
     * Serializable holder of seven base addresses, written whole to the cache file with
     * writeIntoFile and read back with readObject.
     */
    public static class TLUrlEntity extends TLSerializableObject {

        public TLUrlEntity() {
            this.urlStaticAPI = "http://service.example/api";
            this.urlDynamicAPI = "http://service.example/api";
            this.urlImageDownLoad = "http://upload.example/";
            this.urlAvatar = "http://avatar.example/";
            this.urlTarget = "https://www.site.example/";
            this.urlLive = "https://stream.example/";
            this.urlPlayback = "https://cdn.example/";
        }

        /**
         * Returns the cached entity when the file reads successfully, otherwise a default one;
         * read errors are only logged, never thrown. After a successful read urlStaticAPI is reset
         * to its built-in value, so only the other six bases carry over from the cache, and
         * assignUrls has no index that sets it.
         */
        public static TLUrlEntity create() {
            TLUrlEntity result = null;
            try {
                File urlCacheFile = TLFileUtils.getInternalFile(URL_CACHE_DIR, URL_CACHE_FILE);
                result = (TLUrlEntity) readObject(urlCacheFile);
                TLLogger.debug(TAG, "读取缓存url成功");
            } catch (IOException e) {
                e.printStackTrace();
                TLLogger.debug(TAG, "读取缓存url ioexception");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            if (result == null) {
                return new TLUrlEntity();
            }

            result.urlStaticAPI = "http://service.example/api";
            return result;
        }

        public String urlStaticAPI; // 静态接口地址
        public String urlDynamicAPI; // 动态接口地址
        public String urlImageDownLoad; // 图片下载地址
        public String urlAvatar; // 头像地址
        public String urlTarget; // 网页地址
        public String urlLive;// 直播下载地址
        public String urlPlayback;// 点播，直播回放下载地址
    }

    public static TLUrlEntity getUrlEntity() {
        return urlEntity;
    }

    /**
     * Maps the list by position: 0 dynamic API, 1 image download, 2 avatar, 3 web target, 4 live,
     * 5 playback. Items past index 5 are ignored and null items leave that field unchanged. A null
     * list returns the entity untouched and writes nothing. Otherwise the shared entity is changed
     * in place and written to the cache file; a write failure is logged, but the in-memory changes
     * stay.
     */
    public static TLUrlEntity assignUrls(ArrayList<String> addrs) {
        TLLogger.debug(TAG, "assignUrls:" + addrs);

        final TLUrlEntity url = getUrlEntity();
        if (addrs == null) {
            return url;
        }

        for (int i = 0, uLen = addrs.size(); i < uLen; i++) {
            String entry = TLListUtils.getItem(addrs, i);
            if (entry == null) {
                continue;
            }

            entry = entry.trim(); // 去掉首尾空格
            //url 末尾带两个'/'，去掉一个
            if (entry.endsWith("//")) {
                entry = entry.substring(0, entry.length()-1);
            }
            switch (i) {
                case 0:
                    url.urlDynamicAPI = entry;
                    break;
                case 1:
                    url.urlImageDownLoad = entry;
                    break;
                case 2:
                    url.urlAvatar = entry;
                    break;
                case 3:
                    url.urlTarget = entry;
                    break;
                case 4:
                    url.urlLive = entry;
                    break;
                case 5:
                    url.urlPlayback = entry;
                    break;
            }
        }

        try {
            File urlCacheFile = TLFileUtils.getInternalFile(URL_CACHE_DIR, URL_CACHE_FILE);
            if (urlCacheFile != null) {
                url.writeIntoFile(urlCacheFile);
            }
            TLLogger.debug(TAG, "写入缓存url success");
        } catch (IOException e) {
            e.printStackTrace();
            TLLogger.debug(TAG, "写入缓存url ioexception");
        }

        return url;
    }

    /**
     * 头像Url
     *
     * @param user
     * @return
     */
    public static String getAvatarUrlForUser(TLUserBase user, boolean isPrivate) {
        // Uses the user's own platform id and identifier. The overloads below take the platform id
        // from TLUserManager or from the caller, and every one of them ends in buildAvatarUrl.
        return buildAvatarUrl(user.numPid(), user.identifier, user.customFace, isPrivate);
    }

    /**
     * 头像Url
     *
     * @param uin
     * @param customFace
     * @return
     */
    public static String getAvatarUrlForPid(long uin, int customFace, boolean isPrivate) {
        final String uinStr = String.valueOf(uin);
        final int platformId = TLUserManager.getPlatformIdInt();
        return buildAvatarUrl(platformId, uinStr, customFace, isPrivate);
    }

    /**
     * @param uin 用户标识
     * @return 返回头像url
     */
    public static String getAvatarUrlForUinString(String uin, int customFace, boolean isPrivate) {
        final int platformId = TLUserManager.getPlatformIdInt();
        return buildAvatarUrl(platformId, uin, customFace, isPrivate);
    }

    /**
     * @param platformId
     * @param uin
     * @param customFace
     * @param isPrivate
     * @return
     */
    public static String getAvatarUrlForIds(int platformId, int uin, int customFace, boolean isPrivate) {
        final String uinStr = String.valueOf(uin);
        return buildAvatarUrl(platformId, uinStr, customFace, isPrivate);
    }

    /**
     * @param platformId
     * @param uinStr     用户标识
     * @param customFace 头像版本号
     * @param isPrivate  true->不带@!avator后缀
     *                   false->带@!avator后缀
     * @return
     */
    @Deprecated
    public static String buildAvatarUrl(long platformId, String uinStr, int customFace, boolean isPrivate) {
        // customFace encodes a version as (customFace - 1) / 2 with integer division. For example
        // 5 gives 2, while 0, 1 and 2 all give 0, and any version of 0 or less returns an empty
        // string, meaning no custom avatar.
        final int version = (customFace - 1) / 2;
        if (version <= 0) // 没有自定义头像
        {
            return "";
        }

        // A null or empty uinStr becomes 0; a non-numeric one makes Long.valueOf throw
        // NumberFormatException.
        long uinNum = 0;
        if (!TextUtils.isEmpty(uinStr)) {
            uinNum = Long.valueOf(uinStr);
        }

        StringBuilder buffer = new StringBuilder();
        final String urlAvatar = getUrlEntity().urlAvatar;
        // Adds a slash only when the configured base lacks one, so "avator/" is never glued onto
        // the host.
        final String urlLast = urlAvatar.endsWith("/") ? urlAvatar : urlAvatar + "/";
        buffer.append(urlLast);
        buffer.append("avator/");
        buffer.append(platformId);
        buffer.append("/");
        // Splits the uin across two directories. For uin 123456789 the first is 123 (millions) and
        // the second is 123456 thousands cut to its last three digits, 456, giving
        // avator/{pid}/123/456/123456789/{version}.jpg. For uin 12345 the two directories are 0
        // and 12.
        buffer.append(uinNum / 1000000);
        buffer.append("/");
        String uinRemains = "" + uinNum / 1000;
        if (uinRemains.length() > 3) {
            int len = uinRemains.length() - 3;
            uinRemains = uinRemains.substring(len);
        }

        buffer.append(uinRemains);
        // Both branches build the same path; only the public form gets the "@!avator" suffix,
        // which withAvatorSuffix can also add to a finished URL.
        if (isPrivate)
        {
            buffer.append("/" + uinNum);
            buffer.append("/" + version);
            buffer.append(".jpg");
        } else {
            buffer.append("/" + uinNum);
            buffer.append("/" + version);
            buffer.append(".jpg");
            buffer.append("@!avator");
        }

        return buffer.toString();
    }


    /**
     * Playlists sit under a directory named by the first two hex characters of the MD5 of the
     * streamer's identifier, and the file name is the native channel id derived from platform id
     * and liveId. isVod picks the playback base, otherwise the live base. A null entity yields an
     * empty string.
     */
    public static String getLiveStreamUrl(TLLiveEntity liveEntity, boolean isVod) {
        if (liveEntity == null) {
            return "";
        }

        final String identifier = liveEntity.getLiveUser().identifier;
        final String first2Str = MD5Util.getStringMd5(identifier).substring(0, 2);
        final String streamString = TLChatServerBinder.m3u8ChannelIdByVid(liveEntity.getLiveUser().numPid(), liveEntity.liveId);
        if (isVod) {
            return getUrlEntity().urlPlayback + "hls/" + first2Str + "/" + streamString + ".m3u8";
        } else {
            return getUrlEntity().urlLive + "hls/" + first2Str + "/" + streamString + ".m3u8";
        }
    }

    /**
     * Returns the playback base plus chatHistory/{liveId}.dat; for example liveId 42 gives
     * {urlPlayback}chatHistory/42.dat.
     */
    public static String getLiveChatHistoryUrl(TLLiveEntity liveEntity) {
        final String identifier = liveEntity.getLiveUser().identifier;
        final String first2Str = MD5Util.getStringMd5(identifier).substring(0, 2);
        final String streamString = TLChatServerBinder.m3u8ChannelIdByVid(liveEntity.getLiveUser().numPid(), liveEntity.liveId);
        return getUrlEntity().urlPlayback + "chatHistory/" +  liveEntity.liveId+".dat";

    }

    /**
     * The session key is read from TLCommonVariables at call time and is sent as an empty value
     * when none is stored.
     */
    public static String getDanmuPageUrl(int width, int height) {
        String url = TLUrlManager.getUrlEntity().urlTarget + "danmu/index.html?width=" + width + "&height=" + height + "&sessionkey=" + TLCommonVariables.getInstance().getString("key_request_session_key", "");
        return url;
    }


    /**
     * For example streamId abc gives {urlImageDownLoad}/hls/abc_1.jpg.
     */
    public static String getHlsThumbnailUrl(String streamId) {
        return TLUrlManager.getUrlEntity().urlImageDownLoad + "/hls/" + streamId + "_1.jpg";
    }

    /**
     * The stored gift_version (0 if absent) becomes the query string, so changing it changes every
     * gift image URL. For example gift 7 with version 3 gives
     * {urlPlayback}upload/img/gift/7/7.png?3.
     */
    public static String getGiftImageUrl(int giftId) {
        String imageUrl = "upload/img/gift/" + giftId + "/" + giftId + ".png?" + TLCommonVariables.getInstance().getInt("gift_version", 0);
        String s7 = TLUrlManager.getUrlEntity().urlPlayback + imageUrl;
        TLLogger.debug(TAG, "s7:" + s7);
        return s7;
    }

    /**
     * 用于自定义礼物,优先用URL
     *
     * @param giftId    可能是默认礼物id，可能不是
     * @param giftUrl   有就直接使用以加载图片
     * @return
     */
    public static String getGiftImageUrlOrDefault(int giftId, String giftUrl) {
        // A non-empty giftUrl is taken as a path relative to urlAvatar and concatenated directly;
        // otherwise the result is the gift-id image on urlPlayback.
        if (TextUtil.isEmpty(giftUrl)) {
            return getGiftImageUrl(giftId);
        }
        return String.format(Locale.CHINA, "%s%s", getUrlEntity().urlAvatar, giftUrl);
    }

    public static String getGiftIconUrl(String giftName) {
        String imageUrl = "upload/img/gift_icon/" + giftName + "?" + TLCommonVariables.getInstance().getInt("gift_version", 0);
        String s7 = TLUrlManager.getUrlEntity().urlPlayback + imageUrl;
        TLLogger.debug(TAG, "s7:" + s7);
        return s7;
    }

    //下载礼物zip资源包url
    public static String getGiftZipUrl(Gift gift, boolean useOSS) {
        // For example giftId 7 with version 5 on the playback base gives
        // {urlPlayback}upload/img/gift/7/7.zip?ver=5. The png builder below differs only in the
        // ANDROID_ prefix and the .png extension.
        StringBuilder urlStr = new StringBuilder();
        if (useOSS) {
            urlStr.append(TLUrlManager.OSS_BASE_URL);
        } else {
            urlStr.append(TLUrlManager.getUrlEntity().urlPlayback);
        }
        urlStr.append("upload/img/gift/").append(gift.giftId).append("/").append(gift.giftId).append(".zip?ver=").append(gift.getVer());
        String url = urlStr.toString();
        TLLogger.debug(TAG, "s7:" + url);
        return url;
    }

    public static String getGiftPngUrl(Gift gift, boolean useOSS) {
        StringBuilder urlStr = new StringBuilder();
        if (useOSS) {
            urlStr.append(TLUrlManager.OSS_BASE_URL);
        } else {
            urlStr.append(TLUrlManager.getUrlEntity().urlPlayback);
        }
        urlStr.append("upload/img/gift/").append(gift.giftId).append("/").append("ANDROID_").append(gift.giftId).append(".png")
                .append("?").append("ver=").append(gift.getVer());

        String url = urlStr.toString();
        TLLogger.debug(TAG, "url:" + url);

        return url;
    }

    /**
     * 获取礼物的大图
     * @param giftId
     * @return
     */
    public static String getGiftBigImageUrl(int giftId) {
        String bigImage =  "upload/img/gift/" + giftId + "/" + giftId + "_big.png";
        String s7 = TLUrlManager.getUrlEntity().urlPlayback + bigImage;
        TLLogger.debug(TAG, "s7:" + s7);
        return s7;
    }

    public static String getBackgroundImageUrl(String imageName) {
        String imageUrl = "/upload/bgimg/" + imageName;
        String s7 = TLUrlManager.getUrlEntity().urlImageDownLoad + imageUrl;
        TLLogger.debug(TAG, "s7:" + s7);
        return s7;
    }




    /**
     * Joins each entry as &key=value in the map's iteration order, with no encoding. If the URL
     * has no "?", the first & becomes "?". For example "x" with {a=1} gives "x?a=1", and "x?b=2"
     * gives "x?b=2&a=1". A null url returns null; a null or empty map returns the url unchanged.
     */
    public static String appendParams(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        if (params != null) {
            Iterator<String> it = params.keySet().iterator();
            StringBuffer buffer = new StringBuffer();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) params.get(key);
                buffer.append("&").append(key).append("=").append(value);
            }

            if (buffer.length() < 1) {
                return url;
            }
            String queryString = buffer.toString();
            if (!url.contains("?")) {
                queryString = "?" + queryString.substring(1);
            }
            url += queryString;
        }
        return url;
    }

    /**
     * 在url后加上@!avator后缀
     * @param url
     * @return
     */
    public static String withAvatorSuffix(String url) {
        return url+ "@!avator";
    }

    /**
     * 获取动态活动图片
     * @param ids  "24#25#66"
     */
    public static String getActivityImageUrl(String ids) {
        // Picks the largest numeric id, so "24#25#66" gives 66.png, followed by "?" and the stored
        // active_ver, which is empty if unset. A non-numeric or empty segment makes Long.valueOf
        // throw.
        String Url = getUrlEntity().urlAvatar;
        String strImage =  Url+ "/public/quokka/identity/activity/";
        //最大值
        String[] key= ids.split("#");
        long[] numbers =new long[key.length];
        for(int i=0;i<key.length;i++){
             numbers[i]=Long.valueOf(key[i]);
        }

        long maxInteger= TLStringUtils.maxOf(numbers);
        strImage+=maxInteger+".png";
        String version = TLCommonVariables.getInstance().getString("active_ver", "");
        return strImage+"?"+version;
    }

    /**
     * 贡献榜图标Url
     * @param i
     * @return
     */
    public static String getRankListIconUrl(int i) {

        String Url = getUrlEntity().urlAvatar;
        String strImage =  Url+ "/public/quokka/identity/";
        // Values 0 to 2 select the three rank icons; any other value returns the identity
        // directory path with no file name.
        switch (i){
            case 0:
                strImage += "rankList_send_1.png";
                break;
            case 1:
                strImage += "rankList_send_2.png";
                break;
            case 2:
                strImage += "rankList_send_3.png";
                break;
        }
        return strImage;
    }

    /**
     * 展示“管”，“房”图标Url
     * @param isShowAdmin
     * @return
     */
    public static String getAdminOrManageIconUrl(boolean isShowAdmin) {
        String Url = getUrlEntity().urlAvatar;
        String strImage =  Url+ "/public/quokka/identity/";
        String appendStr;
        if(isShowAdmin){
            appendStr = "admin.png";
        }else{
            appendStr = "manage.png";
        }
        return strImage+appendStr;
    }

    /**
     * Adds a slash between base and path only when the base lacks one; the path is appended as
     * given.
     */
    public static String joinAvatarUrl(String path) {
        final String urlAvatar = TLUrlManager.getUrlEntity().urlAvatar;
        final String urlLast = urlAvatar.endsWith("/") ? urlAvatar : urlAvatar + "/";
        return urlLast + path;
    }

    /**
     * 网站首页Url
     */
    public static String getSiteUrl() {
        // Uses a fixed site address rather than urlTarget, so assignUrls does not affect it; the
        // final form comes from TLUrlUtil.buildAddFriendUrl.
        String siteUrl = "https://site.example";
        return TLUrlUtil.buildAddFriendUrl(siteUrl);
    }

}
