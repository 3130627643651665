/*
 * Builds and sends share posts for a live stream room. show() opens a reused ShareWindow, and the
 * selected target code becomes a ShareModel, which goes to the matching ShareUtils method with the
 * single shareListener. Twitter is the exception: prepareAndShare() first saves a bitmap to a JPEG
 * file and shares that file's path. Completion, error and cancel callbacks all run on the UI
 * thread. They record statistics and messages, and on success they store the date, report to the
 * server and change the host activity's state, so the activity passed in must match the multStream
 * flag.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.BitmapUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.event.TLReportEvent;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.stream.TLGetRedUtil;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.usercenter.ShareWindow;

public class TLChatShareHelper extends TLChatBaseHelper {

    /**
     * Tag passed as the last argument of every TLShareStatisticUtil.shareResult call.
     */
    String shareFrom;
    /**
     * Selects the multi-stream share model and decides which activity class the success callback
     * casts to.
     */
    boolean multStream;

    /**
     * Resets multStream to false, so call setMultStream after this, or the flag is lost.
     */
    public void setShareFrom(String shareFrom) {
        this.shareFrom = shareFrom;
        multStream = false;
    }

    public void setMultStream(boolean multStream) {
        this.multStream = multStream;
    }

    public boolean isMultStream() {
        return multStream;
    }

    Activity activity;

    /**
     * Value 0 sends the visitor success event and 1 the host success event. mode == 1 is also
     * passed as a flag to both share model builders.
     */
    int mode;

    TLLiveEntity liveEntity;
    /**
     * Created once per helper and used only to report successful shares to the server.
     */
    TLQuokkaHttpRequestManager requestManager;

    public TLChatShareHelper(Activity activity, int mode, TLLiveEntity liveEntity) {
        this.activity = activity;
        this.mode = mode;
        this.liveEntity = liveEntity;
        requestManager = new TLQuokkaHttpRequestManager();
    }

    /**
     * Rebuilt on every target selection and read later by prepareAndShare and shareWithImageUri,
     * so the Twitter path uses the latest selection.
     */
    ShareUtils.ShareModel shareModel;
    /**
     * Shared by every platform share call. Each callback hops to the UI thread and refreshes the
     * decor view first.
     */
    ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {

        @Override
        public void onBegin() {

        }

        @Override
        public void onComplete(@android.support.annotation.NonNull final Platform platform, final String shareUrl) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshDecorView();
                    // Stays 0 for an unmatched platform name, the same code Sina Weibo gets.
                    int channel = 0;
                    // Today's date, for example 2024/03/05, saved under a per-platform key so
                    // other code can tell whether that platform was shared to today.
                    String dataStr = DateUtils.formatMillis("yyyy/MM/dd", DateUtils.getCurrentMillis(true));
                    String platformName = platform.getName();
                    if (TextUtils.equals(platformName, QQ.NAME)) {
                        TLCommonVariables.getInstance().putString("room_qq_share_time", dataStr);
                        channel = 2;
                    } else if (TextUtils.equals(platformName, QZone.NAME)) {
                        TLCommonVariables.getInstance().putString("room_zone_share_time", dataStr);
                        channel = 1;
                    } else if (TextUtils.equals(platformName, WechatMoments.NAME)) {
                        TLCommonVariables.getInstance().putString("room_circle_share_time", dataStr);
                        channel = 4;
                    } else if (TextUtils.equals(platformName, Wechat.NAME)) {
                        TLCommonVariables.getInstance().putString("room_wechat_share_time", dataStr);
                        channel = 3;
                    } else if (TextUtils.equals(platformName, SinaWeibo.NAME)) {
                        TLCommonVariables.getInstance().putString("room_sina_share_time", dataStr);
                        channel = 0;
                    } else if (TextUtils.equals(platformName, Facebook.NAME)) {
                        TLCommonVariables.getInstance().putString("room_fb_share_time", dataStr);
                        channel = 6;
                    } else if (TextUtils.equals(platformName, Twitter.NAME)) {
                        TLCommonVariables.getInstance().putString("room_tw_share_time", dataStr);
                        channel = 7;
                    } else if (TextUtils.equals(platformName, Line.NAME)) {
                        TLCommonVariables.getInstance().putString("room_line_share_time", dataStr);
                        channel = 8;
                    }

                    // Example: a host (mode 1) finishing a QQ share sends HostShareLiveSucEvent
                    // with buildShareTitle(2, true, true). Other modes send no event here.
                    switch (mode) {
                        case 0:
                            MobAgentTools.getInstance().sendEventWithParam(activity, "VisitorShareLiveSucEvent", "VisitorShareLiveSucType",
                                    MobAgentTools.getInstance().buildShareTitle(channel, false, true));
                            break;
                        case 1:
                            MobAgentTools.getInstance().sendEventWithParam(activity, "HostShareLiveSucEvent", "HostShareLiveSucType",
                                    MobAgentTools.getInstance().buildShareTitle(channel, true, true));
                            break;
                        default:
                            break;
                    }
                    T.showMessage(activity, activity.getString(R.string.share_success));
                    // Unlike channel, this code comes from ShareUtils and is the value sent in
                    // both the statistics call and the server call.
                    int coordinate = ShareUtils.getPlatformCode(platform);
                    String serverId = TLCommonVariables.getInstance().getString("key_server_id", "");
                    String nickname = TLUserManager.getUserInfo().toDisplayName();
                    // Sent as 1 when the baseband version string is non-empty and 0 otherwise.
                    boolean isRoot = !TextUtils.isEmpty(DeviceUtils.getBasebandVersion());
                    // The first argument is the outcome: 0 here for success, 1 in onError and 2 in
                    // onCancel.
                    TLShareStatisticUtil.shareResult(0, 1, coordinate, 0, "", shareFrom);
                    // The response is ignored, so a failed report has no visible effect on the
                    // user.
                    requestManager.shareVideo(liveEntity.liveId, liveEntity.liveRoomId + "", coordinate, shareUrl, serverId, nickname, isRoot ? 1 : 0, 1, new TLHttpResponseHandler() {
                        @Override
                        public void handleResult(@NonNull String responseContent, int statusCode, JSONObject jsonObject) {

                        }
                    });
                    // Skipped when liveId is null, though liveId is still passed to shareVideo
                    // above.
                    if (null != liveEntity.liveId) {
                        TLGetRedUtil.markShared(liveEntity.liveId);
                    }
                    // The casts throw ClassCastException if the activity's class does not match
                    // multStream.
                    if (multStream){
                        ((TLMultStreamActivity) activity).setSwitching(true);
                    }else{
                        ((TLStreamActivity) activity).setRedPacketEnabled(true);
                    }
                }
            });
        }

        @Override
        public void onError(final Platform platform, final String shareUrl, final int flag) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshDecorView();
                    // The platform may be null here, which is why the Weibo check below tests it
                    // first.
                    TLShareStatisticUtil.shareResult(1, 1, ShareUtils.getPlatformCode(platform), flag, shareUrl, shareFrom);
                    T.showMessage(activity, activity.getString(R.string.share_fail) + ":" + flag);
                    // Weibo error flag 5032 shows an extra account-error toast after the generic
                    // failure message that carries the flag.
                    if (null != platform && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && flag == 5032) {
                        T.showToast(activity, R.string.third_weibo_account_error);
                    }
                }
            });
        }

        @Override
        public void onCancel(@android.support.annotation.NonNull final Platform platform) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshDecorView();
                    TLShareStatisticUtil.shareResult(2, 1, ShareUtils.getPlatformCode(platform), 0, "", shareFrom);
                    // QQ cancellations get their own toast text. Every other platform shares one
                    // message.
                    if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                        T.showToast(activity, R.string.share_cancel_qq);
                    } else {
                        T.showToast(activity, R.string.share_cancel);
                    }
                }
            });
        }
    };

    ShareWindow shareWindow;

    public void show(final boolean showReportBtn) {
        // Created once and reused. The interaction listener is replaced on each call, so only the
        // latest one is active.
        if (null == shareWindow) {
            shareWindow = new ShareWindow(activity, true);
        }

        // Only hides the report entry. Nothing here shows it again on a later show(true).
        if (!showReportBtn) {
            shareWindow.hideReportView();
        }
        shareWindow.setShareInteractionListener(new ShareWindow.OnShareInteractionListener() {

            @Override
            public void onDismissed() {

            }

            @Override
            public void onShareTargetSelected(int coordinate) {
                // Code 9 is the report entry: it posts TLReportEvent and closes the window without
                // sharing.
                if (9 == coordinate) {
                    EventBus.getDefault().post(new TLReportEvent());
                    shareWindow.dismiss();
                    return;
                }
                // WeChat targets (3 and 4) stop with the window still open when the install check
                // fails.
                if (4 == coordinate || 3 == coordinate) {
                    boolean wechatInstalled = ShareUtils.getInstance().isWechatInstalled(activity);
                    if (!wechatInstalled) {
                        T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                        return;
                    }
                }
                // A failed check leaves the window open so another target can be picked.
                if (6 == coordinate) {
                    boolean facebookInstalled = ShareUtils.getInstance().isWeiboInstalled(activity);
                    if (!facebookInstalled) {
                        T.showMessage(activity, activity.getString(R.string.you_didnot_installed_facebook));
                        return;
                    }
                }
                // Any code that gets past the checks closes the window, even a code with no case
                // below, such as 5, which then builds a model and shares nothing.
                shareWindow.dismiss();
                // The host's avatar URL serves as the share image. prepareAndShare builds the same
                // URL again for its fallback load.
                String imgUrl = TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(),
                        liveEntity.getLiveUser().identifier, liveEntity.getLiveUser().customFace, true);
                // Multi-stream shares use the entity's share title, jump URL and content.
                // Single-stream shares use topic and liveTitle with a fixed trailing argument of
                // 1.
                if (multStream) {
                    shareModel = ShareUtils.getInstance().buildShareModelFromFields(liveEntity.getShareTitle(), imgUrl,
                            liveEntity.liveId,
                            liveEntity.getLiveUser().toDisplayName(),
                            liveEntity.getShareSkipUrl(),
                            coordinate, mode == 1, liveEntity.getShareContent());
                }else{
                    shareModel = ShareUtils.getInstance().buildShareModel(liveEntity.topic, imgUrl,
                            liveEntity.liveId,
                            liveEntity.getLiveUser().toDisplayName(),
                            liveEntity.liveTitle,
                            coordinate, mode == 1, 1);
                }

                // Each case logs the platform name before sharing. Twitter and Line first tag the
                // model through appendFlag.
                switch (coordinate) {
                    case 0:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", SinaWeibo.NAME);
                        ShareUtils.getInstance().shareToSinaWeibo(activity, shareModel, shareListener);
                        break;
                    case 1:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QZone.NAME);
                        ShareUtils.getInstance().shareToQZone(activity, shareModel, shareListener);
                        break;
                    case 2:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QQ.NAME);
                        ShareUtils.getInstance().shareToQQ(activity, shareModel, shareListener);
                        break;
                    case 3:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Wechat.NAME);
                        ShareUtils.getInstance().shareToWechat(activity, shareModel, shareListener);
                        break;
                    case 4:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", WechatMoments.NAME);
                        ShareUtils.getInstance().shareToWechatMoments(activity, shareModel, shareListener);
                        break;
                    case 6:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Facebook.NAME);
                        ShareUtils.getInstance().shareToFacebook(activity, shareModel, shareListener);
                        break;
                    case 7:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Twitter.NAME);
                        ShareUtils.appendFlag(shareModel, Twitter.NAME);
                        // Twitter does not share right away: it needs a saved image file first.
                        prepareAndShare();
                        break;
                    case 8:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Line.NAME);
                        ShareUtils.appendFlag(shareModel, Line.NAME);
                        ShareUtils.getInstance().shareToLine(activity, shareModel, shareListener);
                        break;
                }
            }
        });
        shareWindow.updateSharePoints();
        shareWindow.show();
    }

    /**
     * 保存分享图片并分享到Twitter
     */
    final void prepareAndShare() {
        // Prefers a bitmap already held in the model. Otherwise it loads the host avatar
        // asynchronously and continues in the target callbacks.
        if (null != shareModel && null != shareModel.imageBitmap) {
            saveAndShare(shareModel.imageBitmap);
        } else {
            TLImageShowUtil.loadBitmap(TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(),
                    liveEntity.getLiveUser().identifier, liveEntity.getLiveUser().customFace, true), new SimpleBitmapTarget() {

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // When the avatar fails to load, the app icon resource is decoded and shared
                    // instead, so the share still goes ahead.
                    saveAndShare(BitmapFactory.decodeResource(activity.getResources(), R.drawable.app_icon));
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // With no bitmap, it shares straight away with whatever imageUri holds from an
                    // earlier save. If nothing was saved, shareWithImageUri does nothing.
                    if (resource == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                shareWithImageUri();
                            }
                        });
                    } else {
                        saveAndShare(resource);
                    }
                }
            });
        }
    }

    /**
     * Writes the bitmap as a JPEG named after the current millisecond under "shareimg", stores its
     * Uri in imageUri, then shares on the UI thread.
     */
    private void saveAndShare(Bitmap bitmap) {

        File imageFile = TLFileUtils.getExternalFile("shareimg", System.currentTimeMillis() + ".jpg");

        // Tries once more with a fresh timestamp. If both attempts return null, it shares with the
        // previous imageUri, if any.
        if (imageFile == null) {
            imageFile = TLFileUtils.getExternalFile("shareimg", System.currentTimeMillis() + ".jpg");
            if (imageFile == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        shareWithImageUri();
                    }
                });
                return;
            }
        }

        // The save result is not checked, so the Uri below is set even if the write failed.
        BitmapUtil.saveBitmap(imageFile, bitmap, Bitmap.CompressFormat.JPEG);

        // Kept in a field so that later Twitter shares without a new file can fall back to it.
        imageUri = Uri.fromFile(imageFile);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                shareWithImageUri();
            }
        });
    }

    /**
     * Null until the first successful saveAndShare and never cleared afterwards.
     */
    private Uri imageUri;

    /**
     * Returns quietly when no image was ever saved, so the Twitter share then has no visible
     * result.
     */
    final void shareWithImageUri() {
        if (null == imageUri) {
            return;
        }
        // Passes the file path rather than the Uri, together with the model built at selection
        // time.
        ShareUtils.getInstance().shareToTwitter(activity, shareModel, imageUri.getPath(), shareListener);
    }

    /**
     * 隐藏分享界面
     */
    public void dismiss() {
        // Safe to call before show(): with no window created, it does nothing.
        if (null != shareWindow) {
            shareWindow.dismiss();
        }
    }

    /**
     * 返回分享界面是否正在显示
     */
    public boolean isShowing() {
        // Reports false before the first show(), when no window exists yet.
        if (null == shareWindow) {
            return false;
        }
        return shareWindow.isShowing();
    }


    /**
     * Asks the window to lay out again after the share UI returns. It is skipped once the activity
     * is finishing, and every share callback calls it.
     */
    final void refreshDecorView() {
        if (null != activity && !activity.isFinishing()) {
            activity.getWindow().getDecorView().requestLayout();
        }
    }

    /**
     * Holds nothing to release: the share window and request manager are left as they are.
     */
    @Override
    public void onRelease() {
    }
}
