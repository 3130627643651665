/*
 * Builds share payloads for joke ("funny") posts and sends them to one of six social apps, copies
 * a share link to the clipboard, and shows a report dialog whose chosen rule is posted to the
 * server. A single instance is created through the holder class, and its constructor loads share
 * texts and report rules from a stored JokeTextBean. shareFunny goes through buildShareModel, then
 * fills in defaults: an asset image cached on external storage, and default title and content
 * strings. It then hands off to sharePlatform. showRuleDialog depends on rules and ruleNames,
 * which loadSettings fills only at construction.
 */
package weldabex.com.quokka.module.joke.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.common.util.ClipboarUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.util.ShareUtil;
import com.weldabex.share.util.ThirdUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.ActionSheetDialog;
import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLUrlUtil;
import weldabex.com.quokka.common.util.network.http.TLBasicNameValuePair;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.JokeTextBean;
import weldabex.com.quokka.module.joke.bean.RuleBean;
import weldabex.com.quokka.module.stream.ShareUtils;

public class JokeShareUtil {
    /**
     * Used only by the report request in showRuleDialog.
     */
    TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    /**
     * Candidate share content lines. They stay empty unless the stored bean had shares, in which
     * case randomShareContent falls back to a string resource.
     */
    private List<String> shareTexts = new ArrayList<>();

    /**
     * Bundled asset used as the share image when a funny has no cover image; it is also the file
     * name of its cached copy under imageDir.
     */
    public static final String SHARE_IMAGE_NAME = "joke_share_image.png";
    public static final String EMPTY = "";

    /**
     * Runs once, when SingletonHolder is first touched. Stored settings are read only here, so
     * later changes to the saved bean are not seen by this instance.
     */
    private JokeShareUtil() {
        loadSettings();
    }

    /**
     * JVM class initialization of the holder makes this lazy creation happen exactly once, even
     * across threads.
     */
    public static JokeShareUtil getInstance() {
        return JokeShareUtil.SingletonHolder.instance;
    }

    /**
     * Each list is replaced only when the stored bean has a non-empty list. If there are no report
     * types, rules stays empty and ruleNames stays null.
     */
    private void loadSettings() {
        JokeTextBean textBean = TLCommonVariables.getInstance().getObject("sp_joke_text", JokeTextBean.class);
        if (textBean != null && !TLListUtils.isEmpty(textBean.getShares())) {
            shareTexts.clear();
            shareTexts.addAll(textBean.getShares());
        }
        if (textBean != null && !TLListUtils.isEmpty(textBean.getReportTypes())) {
            rules.clear();
            rules.addAll(textBean.getReportTypes());

            // ruleNames[i] is the label of rules.get(i); the report click handler relies on this
            // index match to map a tapped row back to its rule.
            ruleNames = new String[rules.size()];
            for (int i = 0; i < rules.size(); i++) {
                ruleNames[i] = rules.get(i).getContent();
            }
        }
    }

    public static class SingletonHolder {
        public static final JokeShareUtil instance = new JokeShareUtil();
    }

    private String randomShareContent() {
        if (TLListUtils.isEmpty(shareTexts)) {
            return QuokkaApp.getAppContext().getString(R.string.joke_share_default_content);
        }
        // Uniform pick: with 3 stored texts, nextInt(3) yields 0, 1 or 2.
        Random rd = new Random();
        int index = rd.nextInt(shareTexts.size());
        return shareTexts.get(index);
    }


    /**
     * Computed when the singleton is built; the copy, path and cache helpers all share this
     * directory.
     */
    String imageDir = Environment.getExternalStorageDirectory() + "/weldabex/quokka/images";

    /**
     * Same as the full overload with no comment, so the title is the funny's own content.
     */
    public boolean shareFunny(int platformCode, final Funny funny, Context context, TLPlatformActionListener listener) {
        return shareFunny(platformCode, funny, null, context, listener);
    }

    /**
     * Returns false when funny is null or when sharePlatform rejects the code (unknown, or client
     * app missing). A true result only means the share call was made.
     */
    public boolean shareFunny(int platformCode, final Funny funny, FunnyComment comment, Context context, TLPlatformActionListener listener) {
        if (funny == null) {
            return false;
        }

        String cloverImage = funny.getCoverImage();
        if (TextUtil.isNotEmpty(cloverImage)) {
            cloverImage = String.format(Locale.CHINA, "%s@!avator", cloverImage);
        }

        TLUserBase userInfo = TLUserManager.getUserInfo();
        String funnyContent = funny.getContent();
        // With a comment, the title names the current signed-in user from TLUserManager, not the
        // comment's author; without one, the title is the funny's text.
        String text = (comment != null) ? String.format(Locale.CHINA,"@%s 的评论真的是有点皮", userInfo.toDisplayName()) : funnyContent;
        // The content is a random share text, and platformCode goes into the signed share URL.
        ShareUtils.ShareModel shareModel =
                buildShareModel(text, cloverImage, String.valueOf(funny.getFunnyId()), randomShareContent(), platformCode);

        String imagePathOrUrl = shareModel.imageUrl;
        // With no cover image, the bundled asset is copied to imageDir on first use and its local
        // file path is shared instead of a URL.
        if (TextUtil.isEmpty(shareModel.imageUrl)) {
            imagePathOrUrl = getAssetPath(JokeShareUtil.SHARE_IMAGE_NAME);
        }

        String title = shareModel.title;
        if (TextUtil.isEmpty(title)) {
            title = context.getString(R.string.joke_share_default_title);
        }

        String content = shareModel.content;
        if (TextUtil.isEmpty(content)) {
            content = context.getString(R.string.joke_share_default_content);
        }

        return sharePlatform(platformCode, context, listener, imagePathOrUrl, title, content, shareModel.url);
    }


    /**
     * Codes map as 0 Weibo, 1 QZone, 2 QQ, 3 WeChat, 4 WeChat Moments, 8 LINE; any other code
     * returns false. Each case first checks that the client app is installed and, if not, shows a
     * message and returns before logging the analytics event or sharing. Weibo and LINE receive
     * one string joining title, a separator, content and url, and LINE gets no image.
     */
    private boolean sharePlatform(int platform, Context context, TLPlatformActionListener listener, String imagePathOrUrl, String title, String content, String url) {
        MobAgentTools agentTools = MobAgentTools.getInstance();
        switch (platform) {
            case 0://微博
                if (!ThirdUtil.isWeiboInstalled()) {
                    T.showMessage(context, "您尚未安装微博");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", SinaWeibo.NAME);
                ShareUtil.shareToWeibo(title + " ———————————— " + content + " " + url, imagePathOrUrl, listener);
                break;
            case 1://QZone
                if (!ThirdUtil.isQQInstalled()) {
                    T.showMessage(context, "您尚未安装空间");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", QZone.NAME);
                ShareUtil.shareToQzone(title, content, imagePathOrUrl, url, listener);
                break;
            case 2://QQ
                if (!ThirdUtil.isQQInstalled()) {
                    T.showMessage(context, "您尚未安装QQ");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", QQ.NAME);
                ShareUtil.shareQQLink(title, content, imagePathOrUrl, url, listener);
                break;
            case 3://微信
                if (!ThirdUtil.isWechatInstalled()) {
                    T.showMessage(context, "您尚未安装微信");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", Wechat.NAME);
                ShareUtil.shareWechatLink(title, content, imagePathOrUrl, url, listener);
                break;
            case 4://朋友圈
                if (!ThirdUtil.isWechatInstalled()) {
                    T.showMessage(context, "您尚未安装微信");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", WechatMoments.NAME);
                ShareUtil.shareWechatMoments(title, content, imagePathOrUrl, url, listener);
                break;
            case 8://LINE
                if (!ThirdUtil.isLineInstalled()) {
                    T.showMessage(context, "您尚未安装Line");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", Line.NAME);
                ShareUtil.shareToLine(title + " ————————-———————————— " + content + "   " + url, listener);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Uses the same codes, install checks and analytics events as sharePlatform, but looks up an
     * SDK Platform by name and sends the caller's shareContent through shareImageUrl.
     */
    public boolean shareWithPlatform(int platform, Context context, TLPlatformActionListener listener, String shareContent) {
        MobAgentTools agentTools = MobAgentTools.getInstance();
        Platform platformAction = null;
        switch (platform) {
            // 新浪微博
            case 0:
                if (!ThirdUtil.isWeiboInstalled()) {
                    T.showMessage(context, "您尚未安装微博");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", SinaWeibo.NAME);
                platformAction = ShareUtil.getPlatform("WEIBO");
                break;
            // QQ空间
            case 1:
                if (!ThirdUtil.isQQInstalled()) {
                    T.showMessage(context, "您尚未安装空间");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", QZone.NAME);
                platformAction = ShareUtil.getPlatform("QZONE");
                break;
            // QQ好友
            case 2:
                if (!ThirdUtil.isQQInstalled()) {
                    T.showMessage(context, "您尚未安装QQ");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", QQ.NAME);
                platformAction = ShareUtil.getPlatform("QQ");
                break;
            // 微信
            case 3:
                if (!ThirdUtil.isWechatInstalled()) {
                    T.showMessage(context, "您尚未安装微信");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", Wechat.NAME);
                platformAction = ShareUtil.getPlatform("WECHAT");
                break;
            // 微信朋友圈
            case 4:
                if (!ThirdUtil.isWechatInstalled()) {
                    T.showMessage(context, "您尚未安装微信");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", WechatMoments.NAME);
                platformAction = ShareUtil.getPlatform("WECHAT_MOMENTS");
                break;

            case 8:
                if (!ThirdUtil.isLineInstalled()) {
                    T.showMessage(context, "您尚未安装Line");
                    return false;
                }
                agentTools.sendEventWithParam(context, "shareEvent", "回放", Line.NAME);
                platformAction = ShareUtil.getPlatform("Line");
                break;
            default:
                return false;

        }
        // Reached only after one of the six cases has assigned platformAction from
        // ShareUtil.getPlatform.
        ShareUtil.shareImageUrl(shareContent, platformAction, listener);

        return true;
    }


    /**
     * The link is the server base URL plus a fixed hash route, with funnyId as the only query
     * parameter, signed by TLUrlUtil together with platform. Title, image and content are stored
     * exactly as passed and may be null.
     */
    public ShareUtils.ShareModel buildShareModel(String title, String imageUrl, String funnyId, String content, int platform) {
        String shareUrlBase = TLUrlManager.getUrlEntity().urlTarget + "html/app/shareFunny/index.html#/";
        ShareUtils.ShareModel model = new ShareUtils.ShareModel();
        model.title = title;
        ArrayList<TLBasicNameValuePair> queryParams = new ArrayList<>();
        queryParams.add(new TLBasicNameValuePair("funnyId", funnyId));
        model.url = TLUrlUtil.buildSignedUrlWithParams(true, shareUrlBase, platform, queryParams);
        model.imageUrl = imageUrl;
        model.content = content;
        return model;
    }

    public boolean copyShareText(int funnyId) {
        // Only the URL is used here, so the other fields are null and platform is -1.
        ShareUtils.ShareModel shareModel = getInstance().buildShareModel(null, null, String.valueOf(funnyId), null, -1);
        String content = QuokkaApp.getAppContext().getString(R.string.joke_share_copy_text);
        // Produces the app name in 【】 brackets, then the copy text, then the link with no
        // separator. Returns whatever the clipboard helper reports.
        String text = "【" + QuokkaApp.getAppContext().getString(R.string.quokka_app_name) + "】" + content + shareModel.url;
        if (ClipboarUtil.copyText(QuokkaApp.getAppContext(), text)) {
            return true;
        }
        return false;
    }

    /**
     * Labels shown in the report sheet; null until loadSettings finds report types.
     */
    private String[] ruleNames;
    List<RuleBean> rules = new ArrayList<>();

    /**
     * When type is 0, the report is sent as reportType 2 targeting secondaryType; otherwise it is
     * reportType 3 targeting type itself. Example: type 0 and secondaryType 57 send reportFunny(2,
     * rule, 57), while type 12 sends reportFunny(3, rule, 12).
     */
    public void showRuleDialog(final Context context, final int secondaryType,final int type) {
        ActionSheetDialog dialog = new ActionSheetDialog.Builder(context).setItems(ruleNames)
                .setCancelable(false)
                .setCancelText(R.string.cancel).setListener(new ActionSheetDialog.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheetDialog dialog, boolean isCancel) {

                    }

                    @Override
                    public void onItemClick(ActionSheetDialog dialog, int which) {
                        int reportType = (type == 0 ? 2 : 3);
                        int targetId = (reportType == 2 ? secondaryType : type);
                        // which indexes rules in the same order ruleNames was built from them.
                        httpManager.reportFunny(reportType, rules.get(which).getType(), targetId, new TLHttpDataResponseHandler() {

                            @Override
                            protected void onData(@NonNull String url, @NonNull TLApiResponse response, Object data) {
                                T.showToast(context, R.string.joke_audit_report_succes);
                            }

                            @Override
                            protected void onError2(String url, int errorCode, JSONObject error2) {
                                // The base error handling runs before the failure message is
                                // shown.
                                super.onError2(url, errorCode, error2);
                                T.showMessage(context, context.getString(R.string.joke_audit_report_fail));
                            }

                            // Response bodies are not parsed, so onData gets null data and only
                            // shows the success toast.
                            @Override
                            protected Object parseData(String data) {
                                return null;
                            }
                        });
                    }
                }).create();
        dialog.show();
    }


    /**
     * Copies in 512-byte chunks until read reports no more bytes. An IOException is printed and
     * any partial copy is removed, and the caller is not told.
     */
    private void copyAssetToImageDir(String fileName) {
        InputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = QuokkaApp.getAppContext().getAssets().open(fileName);
            // Creates the whole directory chain on first use so the output stream can be opened.
            File dir = new File(imageDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(imageDir + "/" + fileName);
            byte[] buffer = new byte[512];
            int length = 0;
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            fos.close();
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fos);
            // Removes a partly written file; otherwise isAssetCached would treat it as a valid
            // cached copy on the next call.
            new File(imageDir + "/" + fileName).delete();
        } finally {
            // Streams may already be closed by this point; closeQuietly tolerates that and null.
            closeQuietly(fos);
            closeQuietly(fis);
        }
    }

    /**
     * Ignores null and swallows any IOException raised while closing.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }


    /**
     * Copies the asset only when no file exists yet. The path is returned whether or not the copy
     * produced a file.
     */
    private String getAssetPath(String fileName) {
        if (!isAssetCached(fileName)) {
            copyAssetToImageDir(fileName);
        }

        return imageDir + "/" + fileName;
    }

    /**
     * Only checks that the file exists, not its size or contents.
     */
    private boolean isAssetCached(String fileName) {
        File file = new File(imageDir + "/" + fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }
}
