/*
 * Publishes a user's picture/text post or link post in two stages. First it builds a TLDBDynamic
 * from the current user and the inputs, saves it to the local database under a negative id derived
 * from the clock, posts a SendDynamicEvent and reports that id to the caller. Then it sends the
 * post to the server: sendPhotos uploads the photos and then calls releaseDynamic, while sendLink
 * calls publishDynamic directly. The shared sending flag makes a send that finds another in flight
 * return at once, leaving its record stored. After a successful send, finishSending(true) calls
 * resendPending, which sends the oldest pending record, so stored posts go out one after another.
 */
package weldabex.com.quokka.module.publish;

import android.support.annotation.NonNull;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamic;
import com.weldabex.db.tool.TLDBDynamicDaoTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.image.UploadPhotos;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 发布动态管理类
 */

public class PublishManager {
    private static final String TAG = "PublishManager";

    /**
     * Lazily creates the single instance with double-checked locking; because the instance field
     * is volatile, other threads that pass the first null check without locking see a fully
     * constructed object.
     */
    public static PublishManager getInstance() {
        if (instance == null) {
            synchronized (PublishManager.class) {
                if (instance == null) {
                    instance = new PublishManager();
                }
            }
        }
        return instance;
    }

    /**
     * publishText and publishLink call onSaveSucceeded with the local negative id once the record
     * is stored; the network stage reports to defaultCallback instead of the caller's callback.
     */
    public interface PublishSaveCallback {

        /**
         * 保存成功的回调
         *
         * @param dynamicId long
         */
        void onSaveSucceeded(final long dynamicId);

        /**
         * 保存失败的回调.
         *
         * @param errorCode int
         * @param errorMsg  String
         */
        void onSaveFailed2(final int errorCode, final String errorMsg);
    }

    private static volatile PublishManager instance = null;

    /**
     * True while a send is in flight; sendPhotos and sendLink return without sending while it is
     * set.
     */
    private volatile boolean sending;
    TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();

    /**
     * Passed to the network stage by publishText, publishLink and resendPending: success is
     * ignored and failures are only logged.
     */
    PublishSaveCallback defaultCallback = new PublishSaveCallback() {
        @Override
        public void onSaveSucceeded(long dynamicId) {
        }

        @Override
        public void onSaveFailed2(int errorCode, String errorMsg) {
            TLLogger.debugFormat(TAG, "onSaveFailed() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]", new Object[]{6});
        }
    };

    private PublishManager() {
    }

    /**
     * True when there is text or at least one picture; for example empty content with one photo
     * path is valid, but empty content with a null or empty list is not.
     */
    public boolean isContentValid(String content, List<String> picList) {
        return TextUtil.isNotEmpty(content) || !TLListUtils.isEmpty(picList);
    }

    /**
     * Returns true only when both the title and the link are non-empty; publishLink and sendLink
     * treat false as invalid input.
     */
    public boolean isTitleAndLinkEmpty(String title, String link) {
        return TextUtil.isNotEmpty(title) && TextUtil.isNotEmpty(link);
    }

    /**
     * 发布一则图文动态
     */
    public void publishText(String content, List<String> photoPaths, String dynamicTopic, final PublishSaveCallback callback) {
        // Invalid input is rejected with local error code -1 before anything is stored.
        if (!isContentValid(content, photoPaths)) {
            if (callback != null) {
                callback.onSaveFailed2(-1, "文字和图片不能同时为空。");
            }
            return;
        }

        TLUserBase mySelf = TLUserManager.getUserInfo();

        // 在发送请求之前，先把动态存到数据库中
        TLDBDynamic dynamic = new TLDBDynamic();

        // The local id is the negated current time in milliseconds, so a clock reading of 5000
        // gives -5000; it identifies the record in events and to the caller until sendPhotos
        // replaces it with the server's msgId.
        long time = DateUtils.getCurrentMillis(true);
        long dynamicId = 0 - time;
        dynamic.setMsgId(dynamicId);
        // The user's numUin is stored in both sourceType and visibility, the user's name in
        // content and customFace in authorId.
        dynamic.setSourceType(mySelf.numUin());
        dynamic.setContent(mySelf.name);
        // The post text is kept in the images field and the topic in authorName; resendPending
        // reads them back from exactly these fields, so moving either one must be matched there.
        dynamic.setImages(content);//动态内容
        dynamic.setPraiseCount(0);
        dynamic.setAuthorId(mySelf.customFace);
        dynamic.setAuthorName(null);
        dynamic.setCommentCount(0);
        dynamic.setPraiseCount(0);
        dynamic.setAuthorFace(0);
        dynamic.setAuthorName(dynamicTopic);//动态话题

        dynamic.setCreateTime(time);//发布时间
        String imagesStr = TLDBDynamicDaoTool.toJson(photoPaths);
        dynamic.setLocation(imagesStr);
        dynamic.setTopics(imagesStr);//重发时从这个字段读取图片路径

        // Each local path becomes an Image with a fixed 400x400 size, and the list is stored as
        // JSON in extra; with no photos, extra stays unset.
        if (!TLListUtils.isEmpty(photoPaths)) {
            List<Image> pic = new ArrayList<>();
            for (String s : photoPaths) {
                Image image = new Image();
                image.setPath(s);
                image.setWidth(400);
                image.setHeight(400);
                pic.add(image);
            }

            dynamic.setExtra(TLDBDynamicDaoTool.toJson(pic));
        }

        dynamic.setVisibility(mySelf.numUin());
        // The returned database id, not the negative msgId, is what sendPhotos later passes to
        // loadDynamic to find this record.
        long dynamicDBId = TLDBDynamicDaoTool.getInstance().saveDynamic(dynamic);

        // 发送事件通知 UI 显示临时数据
        EventBus.getDefault().post(new SendDynamicEvent(dynamicId, 0, dynamic));
        // The caller hears of success as soon as the record is saved, before any upload or
        // request; the network result goes only to defaultCallback.
        if (callback != null) {
            callback.onSaveSucceeded(dynamicId);
        }

        // 发送请求
        sendPhotos(dynamicDBId, content, photoPaths, dynamicTopic, defaultCallback);
    }

    /**
     * 发布一则分享动态
     */
    public void publishLink(String content, String linkTitle, String linkCoverImg, String linkUrl, String dynamicTopic, final PublishSaveCallback callback) {
        // Both title and URL are required; if either is missing the call fails with -1 before
        // anything is saved.
        if (!isTitleAndLinkEmpty(linkTitle, linkUrl)) {
            if (callback != null) {
                callback.onSaveFailed2(-1, "标题或链接错误");
            }
            return;
        }

        TLUserBase mySelf = TLUserManager.getUserInfo();

        // 在发送请求之前，先把动态存到数据库中
        TLDBDynamic dynamic = new TLDBDynamic();

        long time = DateUtils.getCurrentMillis(true);
        long dynamicId = 0 - time;
        dynamic.setMsgId(dynamicId);
        dynamic.setSourceType(mySelf.numUin());
        dynamic.setContent(mySelf.name);
        dynamic.setImages(content);//动态内容
        dynamic.setPraiseCount(0);
        dynamic.setAuthorId(mySelf.customFace);
        dynamic.setAuthorName(null);
        dynamic.setCommentCount(0);
        dynamic.setPraiseCount(0);
        dynamic.setAuthorFace(0);
        dynamic.setAuthorName(dynamicTopic);//动态话题
        dynamic.setCreateTime(time);//发布时间
        dynamic.setVisibility(mySelf.numUin());
        // The link URL goes into audio, the title into video and the cover image into thumbnail;
        // no photo paths are written to topics.
        dynamic.setAudio(linkUrl);
        dynamic.setVideo(linkTitle);
        dynamic.setThumbnail(linkCoverImg);

        long dynamicDBId = TLDBDynamicDaoTool.getInstance().saveDynamic(dynamic);

        // 发送事件通知 UI 显示临时数据
        EventBus.getDefault().post(new SendDynamicEvent(dynamicId, 0, dynamic));
        if (callback != null) {
            callback.onSaveSucceeded(dynamicId);
        }

        // 发送请求
        sendLink(dynamicDBId, content, linkCoverImg, linkUrl, linkTitle, dynamicTopic, defaultCallback);
    }

    /**
     * Runs on the main thread: it loads the oldest pending record and resends it through
     * sendPhotos, taking the text from images, the topic from authorName and the photo paths
     * parsed from topics. It returns quietly if there is no pending record or the record has no
     * dynamicId.
     */
    public synchronized void resendPending() {
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TLDBDynamic dynamic = TLDBDynamicDaoTool.getInstance().getOldestPendingDynamic();
                if (dynamic == null) {
                    return;
                }
                // getDynamicId serves as the database id that sendPhotos later passes to
                // loadDynamic.
                Long dynamicId = dynamic.getDynamicId();
                if (dynamicId == null) {
                    return;
                }
                String content = dynamic.getImages();
                String dynamicTopic = dynamic.getAuthorName();
                // 反序列化图片字段
                List<String> photoPaths = TLDBDynamicDaoTool.parseStringList(dynamic.getTopics());

                sendPhotos(dynamicId, content, photoPaths, dynamicTopic, defaultCallback);
            }
        });
    }

    private void beginSending() {
        sending = true;
    }

    /**
     * The flag is cleared first so that the resend started by resendPending is not dropped by the
     * sending guard in sendPhotos.
     */
    final void finishSending(boolean resendPending) {
        sending = false;
        if (resendPending) {
            resendPending();
        }
    }

    final void sendPhotos(final long dynamicDBId,
                          final String content, final List<String> photoPaths, final String dynamicTopic,
                          final PublishSaveCallback callback) {
        // A send started while another is in flight is dropped here; its record stays in the
        // database, where resendPending can pick it up after a later successful send.
        if (sending) {
            return;
        }
        beginSending();

        // Validation is repeated here because resendPending bypasses publishText; the flag is
        // cleared before returning so that later sends are not blocked.
        if (!isContentValid(content, photoPaths)) {
            finishSending(false);
            if (callback != null) {
                callback.onSaveFailed2(-1, "文字和图片不能同时为空。");
            }
            return;
        }
        new UploadPhotos(photoPaths, new UploadPhotos.UploadCallback() {
            @Override
            public void onSuccess(List<String> photoAddressList) {
                // Uploaded addresses are joined with commas, e.g. ["a","b"] becomes "a,b"; with no
                // addresses, imagesJsonStr stays null.
                String imagesJsonStr = null;
                if (!TLListUtils.isEmpty(photoAddressList)) {
                    StringBuilder sb = new StringBuilder();
                    int size = photoAddressList.size();
                    for (int i = 0; i < size; i++) {
                        sb.append(photoAddressList.get(i));
                        if (i < size - 1) {
                            sb.append(",");
                        }
                    }
                    imagesJsonStr = sb.toString();
                }

                // Publishes the text, the joined addresses and the topic; the handler below
                // updates the record and clears the sending flag.
                requestManager.releaseDynamic(content, imagesJsonStr, dynamicTopic, new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String tag, @NonNull JSONObject response) {
                        JSONObject retData = response.optJSONObject("retData");
                        if (retData == null) {
                            // -2 and -3 are local codes for a reply without retData or without a
                            // usable msgId; onError2 treats them as worth resending.
                            onError2(tag, -2, response);
                            return;
                        }

                        // optLong yields 0 when msgId is missing or not a number, so 0 is treated
                        // as a failed reply.
                        long dynamicId = retData.optLong("msgId");
                        if (dynamicId == 0) {
                            onError2(tag, -3, response);
                            return;
                        }
                        // The stored record takes the server id in place of the local negative
                        // one, and the event carries both the old local id and the new server id.
                        TLDBDynamic dynamic = TLDBDynamicDaoTool.getInstance().loadDynamic(dynamicDBId);
                        if (dynamic != null) {
                            long oldDynamicId = dynamic.getMsgId();
                            dynamic.setMsgId(dynamicId);
                            TLDBDynamicDaoTool.getInstance().updateDynamic2(dynamic);
                            EventBus.getDefault().post(new SendDynamicEvent(oldDynamicId, dynamicId, dynamic));
                        }

                        // Passing true starts resendPending, which sends the next stored post.
                        finishSending(true);
                        if (callback != null) {
                            callback.onSaveSucceeded(dynamicId);
                        }
                    }

                    @Override
                    protected void onError2(String tag, int errorCode, JSONObject response) {
                        super.onError2(tag, errorCode, response);
                        boolean needsResendPending = false;
                        if (errorCode == -2 || errorCode == -3) {
                            needsResendPending = true;
                        }
                        finishSending(needsResendPending);
                        if (callback != null) {
                            callback.onSaveFailed2(errorCode, "请求失败");
                        }
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                if (callback != null) {
                    callback.onSaveFailed2(errorCode, errMsg);
                }
                finishSending(false);
            }
        }).upload();
    }

    private void sendLink(final long dynamicDBId,
                          final String content, final String linkCoverImg, final String linkUrl,
                          final String linkTitle, final String dynamicTopic,
                          final PublishSaveCallback callback) {
        if (sending) {
            return;
        }
        beginSending();

        if (!isTitleAndLinkEmpty(linkTitle, linkUrl)) {
            if (callback != null) {
                callback.onSaveFailed2(-1, "标题或链接错误");
            }
            return;
        }
        //只需发起动态请求，因为链接不存在本地所以没有上传图片
        requestManager.publishDynamic("web", content, linkTitle, linkUrl, linkCoverImg, dynamicTopic, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, @NonNull JSONObject response) {
                JSONObject retData = response.optJSONObject("retData");
                if (retData == null) {
                    onError2(tag, -2, response);
                    return;
                }

                long dynamicId = retData.optLong("msgId");
                if (dynamicId == 0) {
                    onError2(tag, -3, response);
                    return;
                }
                TLDBDynamic dynamic = TLDBDynamicDaoTool.getInstance().loadDynamic(dynamicDBId);
                if (dynamic != null) {
                    long oldDynamicId = dynamic.getMsgId();
                    dynamic.setMsgId(dynamicId);
                    TLDBDynamicDaoTool.getInstance().updateDynamic2(dynamic);
                    EventBus.getDefault().post(new SendDynamicEvent(oldDynamicId, dynamicId, dynamic));
                }

                finishSending(true);
                if (callback != null) {
                    callback.onSaveSucceeded(dynamicId);
                }
            }

            @Override
            protected void onError2(String tag, int errorCode, JSONObject response) {
                // In sendLink every error clears the flag without starting a resend, unlike
                // sendPhotos, which resends for -2 and -3.
                super.onError2(tag, errorCode, response);
                boolean needsResendPending = false;
                finishSending(needsResendPending);
                if (callback != null) {
                    callback.onSaveFailed2(errorCode, "请求失败");
                }
            }
        });
    }

    /**
     * Uploads photos without saving a record and without touching the sending flag.
     */
    public void uploadPhotos(List<String> photoPaths, UploadPhotos.UploadCallback callback) {
        new UploadPhotos(photoPaths, callback).upload();
    }
}
