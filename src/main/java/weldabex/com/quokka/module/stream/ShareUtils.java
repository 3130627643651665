/*
 * Builds share payloads for replays, jokes, raw links and default videos, and sends them through
 * the ShareSDK platforms: SMS, QZone, QQ, WeChat, WeChat Moments, Sina Weibo, Facebook, Line and
 * Twitter. A caller usually builds a ShareModel with one of the build methods and then passes it
 * to a shareTo method. That method fills in defaults for empty content, title or image, builds
 * ShareParams and calls share on the platform. Each share call stores its ShareListener, and
 * usually the URL, on the single shared instance. One PlatformActionListener relays the SDK
 * callbacks to whichever listener was stored last. Platform names map to numeric codes, which are
 * appended to URLs as a flag parameter and can be converted to the share-type numbering used by
 * the build methods.
 */
package weldabex.com.quokka.module.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.share.util.ThirdUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLUrlUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.Funny;

public class ShareUtils {

    /**
     * Created lazily by getInstance; the listener and shareUrl fields live on this one object, so
     * every share call reads and writes the same state.
     */
    private static ShareUtils sharedInstance;

    private static final String TAG = "ShareUtils";

    /**
     * Read from app resources when the class first loads, so QuokkaApp.initOnMainProcess must
     * already return a usable context by then.
     */
    private static String shareFromText = QuokkaApp.initOnMainProcess().getString(R.string.share_from_suibo);
    private static String appName = QuokkaApp.initOnMainProcess().getString(R.string.quokka_app_name);
    private static String siteUrl = "http://www.video.example/";
    /**
     * Evaluated once at class load; appending a video id gives the replay link, for example id
     * "42" yields this prefix followed by "42". Later changes to the URL entity do not reach it.
     */
    private static final String videoUrlPrefix = TLUrlManager.getUrlEntity().urlTarget + "v?vid=";

    /**
     * Judging by the String.format calls below, the self format takes the host name and the URL,
     * and the other format takes the nickname, the host name and the URL, in that order.
     */
    private static final String selfContentFormat = QuokkaApp.initOnMainProcess().getString(R.string.share_content_self);
    private static final String otherContentFormat = QuokkaApp.initOnMainProcess().getString(R.string.share_content_other);

    /**
     * Holds the listener from the most recent share call. A second share started before the first
     * reports back replaces it, so the first caller's callbacks go to the second listener.
     */
    ShareListener listener;

    /**
     * URL handed to onComplete; set from shareModel.url, after any flag is appended, by the QZone,
     * Moments, Weibo, QQ, WeChat, Facebook and Line methods.
     */
    String shareUrl;

    public static final int authRequestCode = 3332;
    public static final int authResultCode = 0xfacf;

    private ShareUtils() {
    }

    /**
     * Returns the same instance on every call after the first.
     */
    public static ShareUtils getInstance() {

        if (sharedInstance == null) {
            sharedInstance = new ShareUtils();
        }

        return sharedInstance;
    }

    /**
     * The one SDK callback attached to every platform in this class; it reads the listener field
     * when the SDK calls back, not when share was called.
     */
    private PlatformActionListener platformListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            // ShareListener.onComplete declares its platform @NonNull, so a null platform is
            // rerouted to the error path instead.
            if (platform == null) {
                onError(null, -1, new NullPointerException("platform is null."));
                return;
            }

            // Exceptions thrown by the caller's onComplete are caught and printed so they do not
            // escape back into the SDK's callback.
            try {

                if (listener != null) {
                    listener.onComplete(platform, shareUrl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

            if (listener != null) {
                // The SDK's action code is dropped and the listener always receives -1; a null
                // throwable becomes an empty message.
                listener.onError(platform, throwable == null ? "" : throwable.getMessage(), -1);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {

            // Like onComplete, a null platform is turned into an error because onCancel also
            // promises a non-null platform.
            if (platform == null) {
                onError(null, -1, new NullPointerException("platform is null."));
                return;
            }

            if (listener != null) {
                listener.onCancel(platform);
            }
        }
    };

    /**
     * 分享监听
     */
    public static interface ShareListener {
        void onBegin();

        void onComplete(@NonNull Platform platform, String shareUrl);

        void onCancel(@NonNull Platform platform);

        void onError(Platform platform, String info, int errorCode);
    }

    /**
     * 手机信息,及短信分享
     * @param context
     * @param phoneNumber
     * @param content
     */
    public void shareBySms(Context context, String phoneNumber, String content, final ShareListener listener) {
        // Content and phone number are passed straight to the SDK with no defaults; this path
        // neither appends a flag nor updates shareUrl.
        this.listener = listener;

        Platform sms = ShareSDK.getPlatform(ShortMessage.NAME);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setAddress(phoneNumber);
        sms.setPlatformActionListener(platformListener);

        sms.share(sp);
    }

    /**
     * 分享至QQ空间
     */
    public void shareToQZone(Activity activity, ShareUtils.ShareModel shareModel, final ShareListener listener) {

        // The flag, here 3, is appended to the caller's model before the install check. It
        // therefore stays on the model even when the method returns early, and sharing the same
        // model again adds a second "&flag=" parameter.
        appendFlag(shareModel, QZone.NAME);

        // When QQ is missing, only a message is shown; the listener is not stored and receives no
        // callback.
        if (!isQQInstalled(activity)) {
            T.showMessage(activity, activity.getString(R.string.you_didnot_installed_qq));
            return;
        }

        this.listener = listener;

        String content = shareModel.content;
        if (TextUtils.isEmpty(content)) {
            content = shareFromText;
        }

        String imagePath = shareModel.getImagePath();

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        shareUrl = shareModel.url;

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The listener was already stored above, so this synthetic error reaches the caller
        // through the shared callback.
        if (qzone == null) {
            platformListener.onError(null, -1, new NullPointerException("QZone platform is null"));
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(content);
        sp.setTitle(shareFromText);// 标题
        sp.setTitleUrl(shareUrl);
        sp.setUrl(shareUrl);
        sp.setSite(appName);// 站点名称
        sp.setSiteUrl(shareUrl);

        // A local file path, such as one written by ShareModel.saveImageToFile, takes priority;
        // the image URL, or its default, is sent only when there is no path.
        if (TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imagePath);
        }

        qzone.setPlatformActionListener(platformListener);
        qzone.share(sp);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWechatMoments(Activity activity, ShareUtils.ShareModel shareModel, final ShareListener listener) {

        // Moments has no install check, and the flag code is 1.
        appendFlag(shareModel, WechatMoments.NAME);

        this.listener = listener;

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        shareUrl = shareModel.url;

        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (wechatMoments == null) {
            platformListener.onError(null, -1, new NullPointerException("wechat_moments platform is null"));
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();

        // A non-empty URL makes this a webpage share, otherwise an image-only share. The content
        // is used for both text and title, with no fallback to the default text, unlike QZone and
        // QQ.
        if (!TextUtils.isEmpty(shareModel.url)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(shareModel.content);
            sp.setTitle(shareModel.content);
            sp.setImageUrl(imageUrl);
            sp.setImageData(shareModel.imageBitmap);
            sp.setUrl(shareModel.url);
        } else {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setText(shareModel.content);
            sp.setTitle(shareModel.content);
            sp.setImageData(shareModel.imageBitmap);
            sp.setImageUrl(imageUrl);
        }

        wechatMoments.setPlatformActionListener(platformListener);
        wechatMoments.share(sp);
    }

    /**
     * 分享到新浪微博
     */
    public void shareToSinaWeibo(Activity activity, ShareUtils.ShareModel shareModel, final ShareListener listener) {

        // Weibo gets no flag appended, so shareUrl and the posted link carry no platform code.
        this.listener = listener;

        shareUrl = shareModel.url;

        // The resource suffix is appended before any truncation, so it counts toward the
        // 140-character cut below.
        String content = shareModel.content + QuokkaApp.initOnMainProcess().getString(R.string.sina_name);

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        // Only the text before the first "http" is measured. For example, 150 characters of text
        // followed by a link exceeds 140, and the combined content is cut to its first 140
        // characters, dropping the link and the suffix. With 100 characters of text, nothing is
        // cut however long the link is.
        int lastIndex = shareModel.content.length();
        if (shareModel.content.contains("http"))
            lastIndex = shareModel.content.indexOf("http");

        if(shareModel.content.substring(0, lastIndex).length() > 140)
            content = content.substring(0, 140);

        Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        if (sinaWeibo == null) {
            platformListener.onError(null, -1, new NullPointerException("sina_weibo platform is null"));
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // Only text and image are sent; the link reaches Weibo only as part of the text.
        sp.setText(content);
        sp.setImageUrl(imageUrl);

        sinaWeibo.setPlatformActionListener(platformListener);
        sinaWeibo.share(sp);
    }

    /**
     * 分享到手机QQ
     */
    public void shareToQQ(Activity activity, ShareUtils.ShareModel shareModel, final ShareListener listener) {

        // Flag code 4 is appended before the install check, with the same early-return effect as
        // in shareToQZone.
        appendFlag(shareModel, QQ.NAME);

        if (!isQQInstalled(activity)) {
            T.showMessage(activity, activity.getString(R.string.you_didnot_installed_qq));
            return;
        }

        this.listener = listener;

        shareUrl = shareModel.url;

        String content = shareModel.content;
        if (TextUtils.isEmpty(content)) {
            content = shareFromText;
        }

        String imagePath = shareModel.getImagePath();

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        if (qq == null) {
            platformListener.onError(null, -1, new NullPointerException("qq platform is null"));
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // With a URL, QQ gets text, a fixed title and a clickable title link; without one, only
        // the image, by path or URL, is sent.
        if (!TextUtils.isEmpty(shareModel.url)) {
            sp.setText(content);
            sp.setTitle(shareFromText);
            if (TextUtils.isEmpty(imagePath)) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imagePath);
            }
            sp.setTitleUrl(shareModel.url);// 标题的超链接
            sp.setUrl(shareModel.url);
        } else {
            if (TextUtils.isEmpty(imagePath)) {
                sp.setImageUrl(imageUrl);
            } else {
                sp.setImagePath(imagePath);
            }
        }

        qq.setPlatformActionListener(platformListener);
        qq.share(sp);
    }

    /**
     * 分享到微信好友
     */
    public void shareToWechat(Activity activity, ShareUtils.ShareModel shareModel, final ShareListener listener) {

        // WeChat has no install check here, and the flag code is 2.
        appendFlag(shareModel, Wechat.NAME);

        this.listener = listener;

        shareUrl = shareModel.url;

        String content = shareModel.content;
        if (TextUtils.isEmpty(content)) {
            content = shareFromText;
        }

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) {
            platformListener.onError(null, -1, new NullPointerException("wechat platform is null"));
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();

        // A webpage share uses the model title, or the default text when that is empty. Without a
        // URL only the image is shared, and text and title are not set.
        if (!TextUtils.isEmpty(shareModel.url)) {
            sp.setShareType(Platform.SHARE_WEBPAGE);

            String title = shareModel.title;
            if (TextUtils.isEmpty(title)) {
                title = shareFromText;
            }

            sp.setText(content);
            sp.setTitle(title);
            sp.setImageUrl(imageUrl);
            sp.setImageData(shareModel.imageBitmap);
            sp.setUrl(shareModel.url);
        } else {
            sp.setShareType(Platform.SHARE_IMAGE);
            sp.setImageUrl(imageUrl);
            sp.setImageData(shareModel.imageBitmap);
        }

        wechat.setPlatformActionListener(platformListener);
        wechat.share(sp);
    }

    /**
     * 分享到Facebook
     * @param activity
     * @param shareModel
     * @param listener
     */
    public void shareToFacebook(Activity activity, ShareModel shareModel, final ShareListener listener) {

        // Flag code 7; Facebook's own ShareParams subclass is used, while the fields set match the
        // Line path.
        appendFlag(shareModel, Facebook.NAME);

        this.listener = listener;

        shareUrl = shareModel.url;

        String content = shareModel.content;
        if (TextUtils.isEmpty(content)) {
            content = shareFromText;
        }

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        String title = shareModel.title;
        if (TextUtils.isEmpty(title)) {
            title = shareFromText;
        }

        Platform platform = ShareSDK.getPlatform(Facebook.NAME);
        if (platform == null) {
            platformListener.onError(null, -1, new NullPointerException("facebook platform is null"));
            return;
        }

        Facebook.ShareParams sp = new Facebook.ShareParams();

        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(imageUrl);
        sp.setUrl(shareModel.url);

        platform.setPlatformActionListener(platformListener);
        platform.share(sp);

    }

    /**
     * 分享到 Line
     * @param activity
     * @param shareModel
     * @param listener
     */
    public void shareToLine(Activity activity, ShareModel shareModel, final ShareListener listener) {

        // Flag code 9; title, text and image fall back to defaults in the same way as the Facebook
        // path.
        appendFlag(shareModel, Line.NAME);

        this.listener = listener;

        shareUrl = shareModel.url;

        String content = shareModel.content;
        if (TextUtils.isEmpty(content)) {
            content = shareFromText;
        }

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        String title = shareModel.title;
        if (TextUtils.isEmpty(title)) {
            title = shareFromText;
        }

        Platform platform = ShareSDK.getPlatform(Line.NAME);
        if (platform == null) {
            platformListener.onError(null, -1, new NullPointerException("line platform is null"));
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(title);
        sp.setText(content);
        sp.setImageUrl(imageUrl);
        sp.setUrl(shareModel.url);

        platform.setPlatformActionListener(platformListener);
        platform.share(sp);

    }

    /**
     * 分享到Twitter
     */
    public void shareToTwitter(Activity activity, ShareModel shareModel, String path, ShareListener listener) {

        // The install check comes first and nothing else runs without Twitter; no flag is appended
        // and shareUrl is not updated.
        if (!isTwitterInstalled(activity)) {
            T.showToast(activity, R.string.you_didnot_installed_twitter);
            return;
        }

        this.listener = listener;

        String content = shareFromText;
        // shareModel may be null here, unlike the other share methods; the default text is then
        // used.
        if (shareModel != null && !TextUtils.isEmpty(shareModel.content)) {
            content = shareModel.content;
        }

        Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
        if (twitter == null) {
            platformListener.onError(null, -1, new NullPointerException("twitter platform is null"));
            return;
        }
        Platform.ShareParams sp = new Twitter.ShareParams();

        sp.setText(content);
        // A null model gives a null image URL instead of the default icon; the separate path
        // argument carries any local image.
        sp.setImageUrl(shareModel != null ? shareModel.imageUrl : null);
        sp.setImagePath(path);

        twitter.setPlatformActionListener(platformListener);
        twitter.share(sp);

    }

    /**
     * 回放分享时的 ShareModel {@link ShareModel}
     */
    public ShareModel buildShareModel(String roomName, String coverUrl, String videoId, String nickName, String hostName, int openType, boolean isSelf, int shareFrom) {

        // The signing argument chosen for each openType is exactly the platform code that
        // convertShareType maps back to that openType; for example, openType 0 signs with 5, the
        // Sina Weibo code. Any openType without a case, such as 5, keeps the bare prefix URL with
        // no signature, source or channel.
        ShareModel shareModel = new ShareModel();

        shareModel.title = roomName;
        shareModel.platformType = openType;

        shareModel.url = videoUrlPrefix + videoId;

        switch (openType) {
            case 0:
                // For example, with openType 0 and video id "42", the prefix URL is signed with
                // argument 5, and then "&source=" with shareFrom and "&clientChannel=" with the
                // app channel are appended.
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 5);// 给 shareModel.url 添加指定的参数
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 1:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 3);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 2:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 4);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 3:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 2);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 4:

                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 1);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 6:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 7);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
            case 7:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 8);
                shareModel.url += "&source=" + shareFrom + "&clientChannel=" + AppUtils.getChannel(QuokkaApp.initOnMainProcess());
                break;
        }
        shareModel.imageUrl = coverUrl;

        // A room name wins: the content becomes the name, a space and the final URL. Without one,
        // the self or other template is filled, and isSelf only matters in that case.
        if (!TextUtils.isEmpty(roomName)) {
            shareModel.content = roomName + " " + shareModel.url;
        } else {
            if (!isSelf) {
                shareModel.content = String.format(otherContentFormat, nickName, hostName, shareModel.url);

            } else {
                shareModel.content = String.format(selfContentFormat, hostName, shareModel.url);

            }
        }

        return shareModel;
    }

    public ShareModel buildShareModelFromFields(String title, String imageUrl, String backgroundImg, String backgroundColor, String shareUrl, int openType, boolean isSelf, String shareContent) {
        ShareModel shareModel = new ShareModel();
        shareModel.title = title;
        shareModel.url = shareUrl;
        shareModel.imageUrl = imageUrl;
        shareModel.content = shareContent;
        return shareModel;
    }


    /**
     * 回放分享时的 ShareModel {@link ShareModel}
     */
    public ShareModel buildPlatformShareModel(String roomName, String coverUrl, String videoId, String nickName, String hostName, int openType, boolean isSelf, int shareFrom) {

        // only openType 0 leaves the url out of the content
        boolean hideUrl = openType == 0;

        // Only openType 0 and 1 get a signed URL, with source but no clientChannel, and filled
        // content. Types 2 to 4 clear the URL, so later appendFlag calls skip it. Any other
        // openType keeps the unsigned prefix URL and the empty default content.
        ShareModel shareModel = new ShareModel();

        shareModel.title = roomName;

        shareModel.url = videoUrlPrefix + videoId;

        shareModel.imageUrl = coverUrl;

        // In both signed cases the template content is built first and is then replaced when a
        // room name exists. Returning early and breaking end identically here.
        switch (openType) {
            case 0:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 5);// 给 shareModel.url 添加指定的参数
                shareModel.url += "&source=" + shareFrom;
                if (!isSelf) {
                    shareModel.content = String.format(otherContentFormat, nickName, hostName, shareModel.url);
                } else {
                    shareModel.content = String.format(selfContentFormat, hostName, shareModel.url);
                }
                if (!TextUtils.isEmpty(roomName)) {
                    // Because hideUrl is true only for openType 0, case 0 yields just the room
                    // name, while case 1 yields the room name, a space and the URL.
                    shareModel.content = roomName + (hideUrl ? "" : (" " + shareModel.url));
                    return shareModel;
                }
                break;
            case 1:
                shareModel.url = TLUrlUtil.buildSignedUrl(true, shareModel.url, 3);
                shareModel.url += "&source=" + shareFrom;
                if (!isSelf) {
                    shareModel.content = String.format(otherContentFormat, nickName, hostName, shareModel.url);
                } else {
                    shareModel.content = String.format(selfContentFormat, hostName, shareModel.url);
                }
                if (!TextUtils.isEmpty(roomName)) {
                    shareModel.content = roomName + (hideUrl ? "" : (" " + shareModel.url));
                    return shareModel;
                }
                break;
            case 2:
            case 3:
            case 4:
                // Title and cover image remain set, but the content stays the empty default
                // because these cases build none.
                shareModel.url = null;
                break;
            default:
                break;
        }

        return shareModel;
    }

    /**
     * 搞笑分享时的 ShareModel {@link ShareModel}
     *
     * @param roomNmae
     * @param coverUrl
     * @param videoId
     */
    public ShareModel buildFunnyShareModel(String roomNmae, String coverUrl, String videoId, String content, int shareFrom) {
        ShareModel shareModel = new ShareModel();

        shareModel.title = roomNmae;

        ArrayList<TLBasicNameValuePair> params = new ArrayList<TLBasicNameValuePair>();
        params.add(new TLBasicNameValuePair("funnyId", videoId));
        // The funny id goes in as a signed parameter, and shareFrom is passed as the URL type
        // argument of the signing helper.
        shareModel.url = TLUrlUtil.buildSignedUrlWithParams(true, "https://share.media.example/html/app/shareFunny/index.html#/", shareFrom, params);

        shareModel.imageUrl = coverUrl;

        shareModel.content = content;

        return shareModel;
    }

    /**
     * 分享搞笑内容到指定平台
     */
    public void shareFunny(int shareFrom, Funny funny, ShareListener listener, Context context) {
        // The joke text becomes the title, the user's avatar the image, and a fixed hint string
        // the content; defaults below cover empty values.
        String avatarUrl = TLUserManager.getUserInfo().getAvatarUrl();
        ShareModel shareModel = getInstance()
                .buildFunnyShareModel(funny.getContent(), avatarUrl, String.valueOf(funny.getFunnyId()),
                        context.getString(R.string.joke_comment_hint_default), shareFrom);

        this.listener = listener;

        String imageUrl = shareModel.imageUrl;
        if (TextUtils.isEmpty(shareModel.imageUrl)) {
            imageUrl = getDefaultImageUrl();
        }

        String title = shareModel.title;
        if (TextUtil.isEmpty((CharSequence) title)) {
            title = context.getString(R.string.joke_share_default_title);
        }

        String content = shareModel.content;
        if (TextUtil.isEmpty((CharSequence) content)) {
            content = context.getString(R.string.joke_share_default_content);
        }

        String url = shareModel.url;

        Platform.ShareParams sp = new Platform.ShareParams();
        Platform platform;
        // shareFrom uses the share-type numbering: 0 Weibo, 1 QZone, 2 QQ, 3 WeChat, 4 Moments.
        // Value 8 records the event and appends the Line flag but leaves platform null. Values 8,
        // 5, 6, 7 and any other all end in the null-platform error below.
        if (shareFrom != 8) {
            switch (shareFrom) {
                case 0:
                    MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", SinaWeibo.NAME);
                    platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                    // For Weibo, title, a dash separator, content and URL are merged into the
                    // single text field, which then replaces the text set below.
                    content = title + " \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014 " + content + " " + url;
                    break;
                case 1:
                    MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", QZone.NAME);
                    platform = ShareSDK.getPlatform(QZone.NAME);
                    sp.setUrl(url);
                    // QZone and QQ put the content in the site field as well as the text.
                    sp.setSite(content);
                    sp.setSiteUrl(url);
                    break;
                case 2:
                    MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", QQ.NAME);
                    platform = ShareSDK.getPlatform(QQ.NAME);
                    sp.setUrl(url);
                    sp.setSite(content);
                    sp.setSiteUrl(url);
                    break;
                case 3:
                    MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", Wechat.NAME);
                    platform = ShareSDK.getPlatform(Wechat.NAME);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setUrl(url);
                    break;
                case 4:
                    MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", WechatMoments.NAME);
                    platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    sp.setShareType(Platform.SHARE_WEBPAGE);
                    sp.setUrl(url);
                    break;
                default:
                    platform = null;
                    break;
            }
        } else {
            MobAgentTools.getInstance().sendEventWithParam(context, "shareEvent", "\u56de\u653e", Line.NAME);
            appendFlag(shareModel, Line.NAME);
            sp.setUrl(url);
            platform = null;
        }

        // The listener was stored above, so every unmatched shareFrom reaches it as an error with
        // this same fixed message, whatever the platform.
        if (platform == null) {
            platformListener.onError(null, -1, new NullPointerException("sina_weibo platform is null"));
            return;
        }

        // These common fields apply to every platform after the switch, overriding nothing set
        // there except what the switch left in content.
        sp.setText(content);
        sp.setTitle(title);
        sp.setTitleUrl(url);
        sp.setImageUrl(imageUrl);

        platform.setPlatformActionListener(platformListener);
        platform.share(sp);
    }

    /**
     * 在回放时分享原始链接
     *
     * @param roomNmae
     * @param coverUrl
     * @param shareUrl
     */
    public ShareModel buildUrlShareModel(String roomNmae, String coverUrl, String shareUrl, String content, int urlType, int shareFrom) {
        ShareModel shareModel = new ShareModel();

        shareModel.title = roomNmae;

        // The caller supplies the URL type directly, unlike the other builders, which derive it
        // from openType.
        shareModel.url = TLUrlUtil.buildSignedUrl(true, shareUrl, urlType);// 给 shareModel.url 添加指定的参数

        shareModel.imageUrl = coverUrl;

        // Content embeds the signed URL before source is added, so the text link and
        // shareModel.url differ; for example, content is the text plus the signed URL, and url is
        // the signed URL plus "&source=2".
        shareModel.content = content + shareModel.url;

        shareModel.url = shareModel.url + "&source=" + shareFrom;

        return shareModel;
    }

    /**
     * 默认分享的 ShareModel {@link ShareModel}
     *
     * @param videoId
     * @param hostName
     */
    public ShareModel buildDefaultShareModel(String videoId, String hostName) {
        // No signing or source parameter is added; the content always uses the self template with
        // the host name and the plain video URL.
        ShareModel shareModel = new ShareModel();

        shareModel.title = "";

        shareModel.url = videoUrlPrefix + videoId;
        shareModel.imageUrl = "";
        shareModel.content = String.format(selfContentFormat, hostName, shareModel.url);

        return shareModel;
    }

    /**
     * Text fields default to empty strings while url defaults to null; TextUtils.isEmpty treats
     * both as empty, so appendFlag and the share methods handle a missing URL the same way.
     */
    public static class ShareModel implements Serializable {

        public String title = "";
        public String content = "";
        public String imageUrl = "";
        public Bitmap imageBitmap;
        private String imagePath;
        public String url;
        public int platformType;

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        /**
         * Writes the bitmap as a PNG under a random UUID name in the external "images" folder and
         * records its path. QZone and QQ then send that path instead of the image URL. Nothing
         * changes when the bitmap or the file is null.
         */
        public void saveImageToFile() {
            if (imageBitmap != null) {

                File file = TLFileUtils.getExternalFile("images", UUID.randomUUID().toString());
                if (file != null) {
                    BitmapUtil.saveBitmap(file, imageBitmap, Bitmap.CompressFormat.PNG);
                    imagePath = file.getAbsolutePath();
                }
            }
        }
    }

    /**
     * The context argument is not passed on; the check is done entirely by ThirdUtil.
     */
    public static boolean isWechatInstalled(Context context) {
        return ThirdUtil.isWechatInstalled();
    }

    public static boolean isWeiboInstalled(Context context) {
        return ThirdUtil.isFacebookInstalled();
    }

    public static boolean isQQInstalled(Context context) {
        return ThirdUtil.isQQInstalled();
    }

    public static boolean isTwitterInstalled(Context context) {
        return ThirdUtil.isTwitterInstalled();// 判断是否已安装twitter
    }

    /**
     * Removes all stored platform authorizations through ThirdUtil; the activity is not used.
     */
    public static void initThirdParty(Activity activity) {
        ThirdUtil.deleteAllAuth();
    }

    /**
     * Only logs the request and result codes; no authorization result is processed.
     */
    public void onAuthActivityResult2(Activity activity, int requestCode, int resultCode,
                                      Intent data) {
        TLLogger.debug(TAG, "onAuthActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");

    }

    /**
     * 如果平台为微信，值为2
     * 如果平台为朋友圈，值为1
     * 如果平台为QQ空间，值为3
     * 如果平台为QQ，值为4
     * 如果平台为新浪微博，值为5
     * 如果平台为Facebook，值为7
     * 如果平台为Twitter，值为8
     * 如果平台为Line，值为9
     */
    public static int getPlatformCode(Platform platform) {
        // A null platform gives 0, the same value as an unknown name.
        if (platform == null) return 0;
        String name = platform.getName();
        return getPlatformCodeByName(name);
    }

    /**
     * Empty or unrecognised names return 0, which includes ShortMessage, so SMS shares have no
     * code.
     */
    public static int getPlatformCodeByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        if (TextUtils.equals(name, QQ.NAME)) {
            return 4;
        }
        if (TextUtils.equals(name, QZone.NAME)) {
            return 3;
        }
        if (TextUtils.equals(name, Wechat.NAME)) {
            return 2;
        }
        if (TextUtils.equals(name, WechatMoments.NAME)) {
            return 1;
        }
        if (TextUtils.equals(name, SinaWeibo.NAME)) {
            return 5;
        }
        if (TextUtils.equals(name, Facebook.NAME)) {
            return 7;
        }
        if (TextUtils.equals(name, Twitter.NAME)) {
            return 8;
        }
        if (TextUtils.equals(name, Line.NAME)) {
            return 9;
        }
        return 0;
    }


    /**
     * After this, platform callbacks still arrive but are dropped, because platformListener only
     * forwards when listener is non-null.
     */
    public void clearListener() {
        if (null != listener)
            listener = null;
    }

    /**
     * For example, a QZone share of a URL ending "&source=1" becomes one ending
     * "&source=1&flag=3". A null model or an empty URL is left untouched, and an unknown platform
     * appends "&flag=0".
     */
    public static void appendFlag(ShareModel shareModel, String platformName) {
        if (null != shareModel && !TextUtils.isEmpty(shareModel.url)) {
            int platformCode = getPlatformCodeByName(platformName);
            shareModel.url += "&flag=" + platformCode;
        }
    }

    /**
     * An app secret of "seek" gets a fixed icon address; any other value uses the avatar host from
     * the URL entity plus a fixed icon path.
     */
    public static String getDefaultImageUrl() {
        if (TLGlobalDefineProxy.getAppSecret().equals("seek")) {
            return "http://s.media.example/apps/icon/seek.png";
        }
        return TLUrlManager.getUrlEntity().urlAvatar + "/public/site/sb_icon.png";
    }

    // Converts a share flag into a share type, or -1 for an unknown flag
    public static int convertShareType(int shareFlag) {
        // This reverses the openType-to-code mapping used by buildShareModel; for example, flag 5
        // (Sina Weibo) gives 0 and flag 2 (WeChat) gives 3. Flag 6, which getPlatformCodeByName
        // never returns, maps to 5.
        switch (shareFlag) {
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 0;
            case 7:
                return 6;
            case 1:
                return 4;
            case 6:
                return 5;
            case 8:
                return 7;
            case 9:
                return 8;
        }

        return -1;
    }
}
