/*
 * Maps the module's platform-name constants to ShareSDK Platform objects and builds
 * Platform.ShareParams for text, image and link shares. Each share method gets a Platform, either
 * resolved through getPlatform or passed in by the caller. It fills a fresh ShareParams, installs
 * the caller's listener on that Platform, and then calls share, so results arrive through the
 * listener. applyImage is used by the link and Weibo methods to decide whether an image source
 * goes in as a URL or as a local path. The methods differ in what happens when no platform is
 * available: some return silently and some report onError with code -1.
 */
package com.weldabex.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.share.TLPlatformActionListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShareUtil {

    private static final String TAG = "ShareUtil";

    private ShareUtil() {
    }

    /// CONSTANTS /////////////////////////////////////////////////////////////

    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_WEIBO = "WEIBO";
    public static final String PLATFORM_WECHAT = "WECHAT";
    public static final String PLATFORM_MSG = "MSG";
    public static final String PLATFORM_FACEBOOK = "FACEBOOK";
    public static final String PLATFORM_TWITTER = "TWITTER";
    public static final String PLATFORM_QZONE = "QZONE";
    public static final String PLATFORM_WECHAT_MOMENTS = "WECHAT_MOMENTS";
    /**
     * Names are matched by exact, case-sensitive string in getPlatform, so this one must be passed
     * as "Line"; "LINE" or "qq" resolve to null.
     */
    public static final String PLATFORM_LINE = "Line";

    /// METHODS ///////////////////////////////////////////////////////////////

    /**
     * 获取指定平台的{@link Platform}
     *
     * @param platformName 平台名称，一般使用类的常量，如{@link #PLATFORM_QQ}等
     * @return 指定平台的{@link Platform}
     */
    public static Platform getPlatform(final @PlatformName String platformName) {
        // This check is needed before the switch, because switching on a null String throws
        // NullPointerException; both null and "" return null.
        if (TextUtils.isEmpty(platformName)) {
            return null;
        }

        String key = null;

        // Any name without a case leaves key null and is turned into a null return below, not an
        // exception.
        switch (platformName) {
            case PLATFORM_QQ:
                key = QQ.NAME;
                break;
            case PLATFORM_WEIBO:
                key = SinaWeibo.NAME;
                break;
            case PLATFORM_WECHAT:
                key = Wechat.NAME;
                break;
            case PLATFORM_MSG:
                key = ShortMessage.NAME;
                break;
            case PLATFORM_FACEBOOK:
                key = Facebook.NAME;
                break;
            case PLATFORM_TWITTER:
                key = Twitter.NAME;
                break;
            case PLATFORM_QZONE:
                key = QZone.NAME;
                break;
            case PLATFORM_WECHAT_MOMENTS:
                key = WechatMoments.NAME;
                break;
            case PLATFORM_LINE:
                key = Line.NAME;
                break;
        }

        if (key == null) {
            return null;
        }

        // The lookup uses the SDK's own NAME constant for the chosen platform class, not the
        // module's constant.
        return ShareSDK.getPlatform(key);
    }

    /**
     * 分享文字
     *
     * @param context  上下文
     * @param platform 平台
     * @param text     要分享的文字
     * @param journey  地址
     * @param listener 监听器
     */
    public static void shareText(final Context context, final Platform platform, final String text,
            final String journey, final TLPlatformActionListener listener) {
        // A null platform ends the call without notifying the listener.
        if (platform == null) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(text);
        // The address is set only for a non-empty journey, so null or "" leaves it unset rather
        // than blank.
        if (!TextUtils.isEmpty(journey)) {
            sp.setAddress(journey);
        }
        // The listener has to be installed before share so the outcome callbacks reach this
        // caller; every share method below does the same.
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 根据指定的文字分享到微信
     *
     * @param context          上下文
     * @param text             要分享的文字
     * @param journeyShortName 标题
     * @param listener         listener
     */
    public static void shareWechatText(final Context context, final String text,
            final String journeyShortName, final TLPlatformActionListener listener) {
        final Platform wechat = getPlatform(PLATFORM_WECHAT);
        if (wechat == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // The share type is set explicitly to text, whereas shareText leaves it unset.
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setText(text);
        sp.setTitle(journeyShortName);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 分享至QQ
     *
     * @param context          上下文
     * @param quote            引用，同时用作标题
     * @param journeyShortName 未使用
     * @param country          标题链接
     * @param avatarUrl        要分享的头像链接
     * @param listener         listener
     */
    public static void shareQQ(final Context context, final String quote,
            final String journeyShortName, final String country, final String avatarUrl,
            final TLPlatformActionListener listener) {
        final Platform qq = getPlatform(PLATFORM_QQ);
        if (qq == null) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // The same quote fills both the text and the title, and country is used as the title's
        // link.
        sp.setText(quote);
        sp.setTitle(quote);
        sp.setTitleUrl(country);
        sp.setImageUrl(avatarUrl);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }


    /**
     * 分享bitmap到指定平台
     *
     * @param bitmap   要分享的bitmap
     * @param platform 要分享到的平台
     * @param listener 监听器
     */
    public static void shareBitmap(final Bitmap bitmap, final Platform platform,
            final TLPlatformActionListener listener) {
        if (platform == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // Text is set to an empty string next to the image data; shareBitmapToWechat sets no text
        // at all.
        sp.setText("");
        sp.setImageData(bitmap);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 分享图片url到指定平台
     *
     * @param imageUrl 要分享的图片url
     * @param platform 要分享到的平台
     * @param listener 监听器
     */
    public static void shareImageUrl(final String imageUrl, final Platform platform,
            final TLPlatformActionListener listener) {
        // Unlike shareBitmap, a null platform is reported to the listener as onError with code -1,
        // a null platform argument and no throwable.
        if (platform == null) {
            if (listener != null) {
                listener.onError(platform, -1, null);
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setText("");
        sp.setImageUrl(imageUrl);
        platform.setPlatformActionListener(listener);
        platform.share(sp);
    }

    /**
     * 分享bitmap到微信
     *
     * @param bitmap   要分享的bitmap
     * @param listener 监听器
     */
    public static void shareBitmapToWechat(final Bitmap bitmap,
            final TLPlatformActionListener listener) {
        final Platform wechat = getPlatform(PLATFORM_WECHAT);
        if (wechat == null) {
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageData(bitmap);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * 分享指定路径图片到QQ
     *
     * @param imagePath 要分享的图片路径
     * @param listener  监听器
     */
    public static void shareImagePathToQQ(final String imagePath,
            final TLPlatformActionListener listener) {
        final Platform qq = getPlatform(PLATFORM_QQ);
        if (qq == null) {
            return;
        }

        Platform.ShareParams sp = new Platform.ShareParams();
        // Only the local image path is set, with no share type, title or text.
        sp.setImagePath(imagePath);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    /**
     * 分享至微博
     *
     * @param text     要分享的文字
     * @param url      要分享的图片url或本机路径
     * @param listener 监听器
     */
    public static void shareToWeibo(
            final String text, final String url, final TLPlatformActionListener listener) {

        final Platform sinaWeibo = getPlatform(PLATFORM_WEIBO);
        if (sinaWeibo == null) {
            if (listener != null) {
                // The error here carries a null platform and a NullPointerException that names the
                // cause, again with code -1.
                listener.onError(null, -1, new NullPointerException("sina_weibo platform is null"));
            }
            return;
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        // applyImage picks setImageUrl or setImagePath from the form of url, and an empty url adds
        // no image.
        applyImage(sp, url);
        sp.setText(text);
        sinaWeibo.setPlatformActionListener(listener);
        sinaWeibo.share(sp);
    }

    /**
     * 分享至QQ空间
     *
     * @param title    要分享的标题
     * @param text     要分享的文字
     * @param url      要分享的图片url或本机路径
     * @param journey  要分享的链接
     * @param listener 监听器
     */
    public static void shareToQzone(
            final String title, final String text, final String url, final String journey,
            final TLPlatformActionListener listener) {

        // The platform is used without a null check. text fills both the site name and the share
        // text, and journey fills both the site URL and the title URL.
        final Platform qZone = getPlatform(PLATFORM_QZONE);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setSite(text);
        sp.setSiteUrl(journey);
        sp.setText(text);
        sp.setTitle(title);
        sp.setTitleUrl(journey);
        applyImage(sp, url);
        qZone.setPlatformActionListener(listener);
        qZone.share(sp);
    }

    /**
     * 分享至QQ
     *
     * @param title    要分享的标题
     * @param text     要分享的文字
     * @param url      要分享的图片url或本机路径
     * @param journey  要分享的链接
     * @param listener 监听器
     */
    public static void shareQQLink(
            final String title, final String text, final String url, final String journey,
            final TLPlatformActionListener listener) {

        final Platform qq = getPlatform(PLATFORM_QQ);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The same parameter layout as shareToQzone, sent to the QQ platform instead.
        sp.setSite(text);
        sp.setSiteUrl(journey);
        sp.setText(text);
        sp.setTitle(title);
        sp.setTitleUrl(journey);
        applyImage(sp, url);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    /**
     * 分享至Wechat moments
     *
     * @param title    要分享的标题
     * @param text     未使用
     * @param url      要分享的图片URL或本机路径
     * @param journey  要分享的链接
     * @param listener 监听器
     */
    public static void shareWechatMoments(
            final String title, final String text, final String url, final String journey,
            final TLPlatformActionListener listener) {

        final Platform wtm = getPlatform(PLATFORM_WECHAT_MOMENTS);
        Platform.ShareParams sp = new Platform.ShareParams();
        // A webpage share with journey as the page URL and title as its heading; the text argument
        // is not applied to the params.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(journey);
        sp.setTitle(title);
        applyImage(sp, url);
        wtm.setPlatformActionListener(listener);
        wtm.share(sp);
    }

    /**
     * 分享至wechat
     *
     * @param title    要分享的标题
     * @param text     要分享的文字
     * @param url      要分享的图片URL或本机路径
     * @param journey  要分享的链接
     * @param listener 监听器
     */
    public static void shareWechatLink(
            final String title, final String text, final String url, final String journey,
            final TLPlatformActionListener listener) {

        final Platform wechat = getPlatform(PLATFORM_WECHAT);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The same webpage layout as shareWechatMoments, with text also set as the description.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(journey);
        sp.setTitle(title);
        applyImage(sp, url);
        sp.setText(text);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }

    /**
     * Share to line
     *
     * @param url      要分享的链接
     * @param listener 监听器
     */
    public static void shareToLine(final String url, final TLPlatformActionListener listener) {

        final Platform line = getPlatform(PLATFORM_LINE);
        // The platform is resolved before the install check, so onError can pass it along with
        // code -1 when ThirdUtil reports that the Line client is missing.
        Platform.ShareParams sp = new Platform.ShareParams();
        if (!ThirdUtil.isLineInstalled()) {
            listener.onError(line, -1, null);
            return;
        }

        // The link is sent as the share's text, since no URL or share type is set.
        sp.setText(url);
        line.setPlatformActionListener(listener);
        line.share(sp);
    }

    /**
     * Returns the same params object it was given, so it can be chained; a null sp or an empty
     * source leaves everything unchanged. The prefix test runs on a lowercased, trimmed copy, but
     * the untouched source is what gets stored. For example, "HTTPS:..." lowercases to
     * "https:...", matches "http" and goes to setImageUrl, while a file path such as
     * "/sdcard/a.png" goes to setImagePath.
     */
    public static Platform.ShareParams applyImage(Platform.ShareParams sp, String source) {
        if (sp == null) {
            return sp;
        }

        if (TextUtils.isEmpty(source)) {
            return sp;
        }

        String lSource = source.toLowerCase().trim();
        if (lSource.startsWith("http")) {    //网络图片，即网址
            sp.setImageUrl(source);
        } else {    //本机图片，即本机路径
            sp.setImagePath(source);
        }

        return sp;
    }

    /// NEST TYPES ////////////////////////////////////////////////////////////

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlatformName {
    }
}
