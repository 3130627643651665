/*
 * Handles share SDK callbacks and reports completed shares to the server. On completion it maps
 * the platform name to a numeric code and posts a share record through httpManager: type 12 for a
 * comment, or type 10 for a funny. A comment takes precedence over a funny. Errors and cancels
 * only show toasts. Each of the three callbacks ends with onShareEnd. onShareSuccess, and the
 * optional onUploadDone hook, run later, after the server accepts the upload.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.base.http.TLHttpDataResponseHandler;
import com.weldabex.share.TLPlatformActionListener;

import java.util.HashMap;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;

public abstract class TLPlatformActionSimpleListener implements TLPlatformActionListener {
    private TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private Context context;
    private FunnyComment comment;
    Funny funny;

    public TLPlatformActionSimpleListener(Context context, Funny funny) {
        this(context, funny, null);
    }

    public TLPlatformActionSimpleListener(Context context, Funny funny, FunnyComment comment) {
        this.context = context;
        this.funny = funny;
        this.comment = comment;
    }

    @Override
    public void onComplete(@NonNull Platform platform, int action, HashMap<String, Object> res) {
        int t4 = platformCode(platform);
        int uid = TLUserManager.getUserInfo().numUin();

        // When both comment and funny are null, nothing is uploaded and only onShareEnd runs.
        if (null != comment) uploadCommentShare(t4, uid);
        else if (null != funny) uploadFunnyShare(t4, uid);
        // The upload runs asynchronously, so onShareEnd fires before onShareSuccess and
        // onUploadDone.
        onShareEnd();
    }

    private void uploadCommentShare(int t4, int uid) {
        TLHttpDataResponseHandler dataResponseHandler = new BaseUploadShareResponseHandler() {
            @Override
            protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
                super.onData(dataString, response, dataObject);
                onShareSuccess();
                onUploadDone();
            }
        };
        postShare(12, t4, comment.getCommentId(), uid, dataResponseHandler);
    }

    private void uploadFunnyShare(int t4, int uid) {
        TLHttpDataResponseHandler dataResponseHandler = new BaseUploadShareResponseHandler() {
            @Override
            protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
                super.onData(dataString, response, dataObject);
                // The local share count goes up only after the server accepts the record, never on
                // a failed upload.
                funny.setShareNum(funny.getShareNum() + 1);
                onShareSuccess();
                onUploadDone();
            }
        };
        postShare(10, t4, funny.getFunnyId(), uid, dataResponseHandler);
    }

    /**
     * 平台 - 代码
     */
    private int platformCode(@NonNull Platform platform) {
        // The names are compared in order and any unmatched platform maps to 0; WechatMoments is
        // tested before Wechat, so each name gets its own code.
        String name = platform.getName();
        if (TextUtils.equals(name, QQ.NAME)) return 4;         // QQ
        else if (TextUtils.equals(name, QZone.NAME)) return 3; // 空间
        else if (TextUtils.equals(name, WechatMoments.NAME)) return 1;// 朋友圈
        else if (TextUtils.equals(name, Wechat.NAME)) return 2;// 微信
        else if (TextUtils.equals(name, Line.NAME)) return 9;// Line
        else if (TextUtils.equals(name, SinaWeibo.NAME)) return 5;// 微博
        return 0;
    }

    private void postShare(int type, int t4, int jokeId, int uid,TLHttpDataResponseHandler handler) {
        httpManager.shareVideoNew(type, t4, jokeId, uid,handler);
    }


    /**
     * The shared response handler: no body is parsed, a success message is shown on data, and a
     * failure toast is shown on error. Subclasses call super.onData first and then add their own
     * steps.
     */
    private class BaseUploadShareResponseHandler extends TLHttpDataResponseHandler {
        @Override
        protected Object parseData(String dataString) {
            return null;
        }

        @Override
        protected void onData(@NonNull String dataString, @NonNull TLApiResponse response, Object dataObject) {
            T.showMessage(context, context.getString(R.string.share_success));
        }

        @Override
        protected void onError2(String dataString, int statusCode, JSONObject json) {
            super.onError2(dataString, statusCode, json);
            T.showToast(context, R.string.share_fail);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Checked in order: Weibo with action 5032, then Line with any action, then everything
        // else, which shows the failure text with the action code appended, for example "...:9".
        if (null != platform && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && action == 5032) T.showToast(context, R.string.third_weibo_account_error);
        else if (null != platform && TextUtils.equals(platform.getName(), Line.NAME)) T.showToast(context, R.string.third_line_account_error);
        else T.showMessage(context, context.getString(R.string.share_fail) + ":" + action);
        onShareEnd();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // platform must not be null here, unlike in onError, because its name is read without a
        // check.
        if (TextUtils.equals(platform.getName(), QQ.NAME)) T.showToast(context, R.string.share_cancel_qq);
        else T.showToast(context, R.string.share_cancel);
        onShareEnd();
    }

    /**
     * 用户完成分享
     */
    public abstract void onShareSuccess();

    /**
     * 分享流程结束
     */
    public abstract void onShareEnd();

    /**
     * 完成上传分享数据
     */
    public void onUploadDone() {
    }
}
