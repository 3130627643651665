/*
 * Drives a user-detail screen. Each public method either reads or writes local database tables and
 * calls back the view, or sends an HTTP request whose result returns to handleResponse through the
 * shared responseHandler. handleResponse picks a branch by request path and turns the status and
 * JSON into view callbacks, cache writes and EventBus posts. Fields such as blackUin, blackFlag,
 * targetUin, fromLocal and momentCursor are written by the request methods and read later by the
 * matching response branch, so each is set before its request is sent. The two TLAddFriendEntity
 * objects time apply and agree requests from start to report.
 */
package weldabex.com.quokka.module.nearby;

import android.support.annotation.NonNull;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBApply;
import com.weldabex.db.TLDBFriend;
import com.weldabex.db.TLDBRemark;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBDynamicDaoTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBGreetDaoTool;
import com.weldabex.db.tool.TLDBRemarkDaoTool;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendDelFriendEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendFriendMsgEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.friend.TLMyFriendDelEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.statistic.TLAddFriendEntity;

public class TLDetailInfoPresenter {

    private static final String TAG = "TLDetailInfoPresenter";
    private TLQuokkaHttpRequestManager requestManager;
    private int blackUin;
    private boolean blackFlag;
    private boolean fromLocal;//表示数据是否来自本地
    private int targetUin;
    /**
     * One handler instance is shared by every request except deleteFriend's. All results funnel
     * into handleResponse, which tells them apart by request path.
     */
    private TLHttpResponseHandler responseHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String requestUrl, int status, JSONObject data) {
            handleResponse(requestUrl, status, data);
        }
    };
    /**
     * Called from every response branch without a null check, so it must be set, normally through
     * the one-argument constructor, before any request completes.
     */
    IDetaiInfoViewCallback view;
    /**
     * Last profile shown or loaded. deleteFriend passes it back to the view, and the moments
     * branch reads its uin to decide whether the current user's pending moments are appended.
     */
    UserInfoResponse userInfo;
    private TLAddFriendEntity agreeEntity;
    private TLAddFriendEntity applyEntity;

    /**
     * Status 0 means success for every path; any other value selects that path's failure callback.
     */
    final void handleResponse(String requestUrl, int status, JSONObject data) {
        if ("/mapi/person/info.html".equals(requestUrl)) {
            if (status == 0) {
                List<UserInfoResponse> courseList = new ArrayList<>();
                JSONArray array = null;
                try {
                    array = data.getJSONArray("retData");
                    TLDBRemark remark;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        // Each array element overwrites userInfo and takes the alias from the
                        // local remark table for the current user, when such a row exists.
                        userInfo = GsonBinder.fromJson(json.toString(), UserInfoResponse.class);
                        remark = TLDBRemarkDaoTool.getInstance().findRemark(TLUserManager.getUserInfo()
                                .numUin(), userInfo.uin);
                        if(remark != null) {
                            userInfo.remark = remark.getAlias();
                        }
                        courseList.add(userInfo);
                    }
                    // Only a single-element result counts as success; an empty or larger array is
                    // treated like a failure.
                    if (courseList.size() == 1) {
                        userInfo = courseList.get(0);
                        // When the cached copy was already shown, fresh data goes to
                        // onUserInfoUpdated and failures here and below stay silent, since the
                        // screen already has content.
                        if (!fromLocal) {
                            view.onUserInfoLoaded(userInfo);
                        } else {
                            view.onUserInfoUpdated(userInfo);//刷新最新的用户数据用户资料显示
                        }
                        // The fresh profile is written to the local table that loadUserInfo reads
                        // first next time.
                        TLDBUserInfoDaoTool.getInstance().saveUserInfo(userInfo.toTLDBUserInfo());
                    } else if (!fromLocal) {
                        view.onUserInfoFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!fromLocal) {
                        view.onUserInfoFailed();
                    }
                }
            } else {
                if (!fromLocal) {
                    view.onUserInfoFailed();
                }
            }
        } else if ("/mapi/black/setBlack.html".equals(requestUrl)) {
            if (status == 0) {
                view.onBlackSuccess();
                // blackUin and blackFlag were stored by setBlack before the request, so the local
                // flag becomes 1 when isBlack was true, else 0, only after the server accepts it.
                TLDBUserInfoDaoTool.getInstance().setUserFlag(blackUin, blackFlag ? 1 : 0);
            } else {
                view.onBlackFailed();
            }
        } else if ("/mapi/person/setRemark.html".equals(requestUrl)) {
            if (status == 0) {
                view.onRemarkSaved();
            } else {
                view.onRemarkSaveFailed();
            }
        } else if ("/mapi/person/tipOff.html".equals(requestUrl)) {
            if (status == 0) {
                view.onReportSuccess();
            } else {
                view.onReportFailed();
            }
        } else if ("/mapi/person/friendApply.html".equals(requestUrl)) {
            if (status == 0) {
                // On success the apply entity is not reported here; that happens in
                // sendGreetingAndApply or, on failure, in recordApplyResult.
                view.onFriendVerifyRequired();
            } else {
                recordApplyResult(status);
                view.onRequestFriendFailed(status);
                // retMsg is shown as a toast; a missing key or null data throws and is only
                // logged.
                try {
                    T.showMessage(QuokkaApp.initOnMainProcess(), data.get("retMsg").toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("/mapi/msg/agree.html".equals(requestUrl)) {
            if (status == 0) {
                // targetUin comes from agreeFriend. The friend row is restored and the apply
                // marked agreed for the current user before a type 0 message is posted for the
                // peer.
                TLDBFriendTool.getInstance().restoreFriend(TLUserManager.getUserInfo().numUin(), targetUin);
                TLDBApplyTool.getInstance().agreeApply(TLUserManager.getUserInfo().numUin(), targetUin);
                TLIMMessage message = new TLIMMessage();
                TLUserBase dstUser = new TLUserBase();
                dstUser.identifier = targetUin + "";
                message.setDstUser(dstUser);
                message.setType(0);
                EventBus.getDefault().post(new TLIMSendFriendMsgEvent(message));
                // Both outcomes stamp the stop time and report agreeEntity; only failure sets
                // statusCode.
                agreeEntity.stopTime = DateUtils.getCurrentMillis(true);
                agreeEntity.report();
                view.onAgreeFriendSuccess();
            } else {
                agreeEntity.stopTime = DateUtils.getCurrentMillis(true);
                agreeEntity.statusCode = status;
                agreeEntity.report();
                view.onAgreeFriendFailed(status);
            }
        } else if ("/mapi/dynamic/index.html".equals(requestUrl)) {
            // Read before parsing, because parsing moves momentCursor to the id of the last
            // returned moment. A cursor of 0 means the first page was asked for, as after
            // refreshMoments.
            boolean isRefresh = 0L == momentCursor;
            List<MomentsInfo> listItems = new ArrayList<>();
            if (status == 0) {
                JSONArray array = null;
                try {
                    array = data.getJSONArray("retData");
                    for (int i = 0; i < array.length(); i++) {
                        MomentsInfo info = GsonBinder.fromJson(array.get(i).toString(), MomentsInfo.class);
                        info.valueRemark();
                        info.checkImages();
                        listItems.add(info);
                        if (i == array.length() - 1) {
                            momentCursor = info.getMomentId();
                        }
                    }
                } catch (Exception e) {
                    // A parse error keeps the moments parsed before it, and the list, possibly
                    // empty, is still delivered.
                    e.printStackTrace();
                }
                if (isRefresh) {//下拉刷新
                    // On a first page the cache is updated with the fresh moments. On the current
                    // user's own profile, locally pending moments are appended after them.
                    TLDBDynamicDaoTool.getInstance().updateMoments(listItems);
                    if(userInfo != null && TLUserManager.isCurrentUin(userInfo.uin)) {
                        listItems.addAll(TLDBDynamicDaoTool.getInstance().getPendingMomentsSince(0L));
                    }
                }
                view.onMomentsLoaded(listItems);
            } else {
                // null, unlike an empty list, tells the view the request failed.
                view.onMomentsLoaded(null);//获取失败
            }
        }
    }

    /**
     * Operate type 2 marks the agree entity and 1 the apply entity in their reports; no view is
     * set by this constructor.
     */
    public TLDetailInfoPresenter() {
        requestManager = new TLQuokkaHttpRequestManager();
        agreeEntity = new TLAddFriendEntity();
        agreeEntity.setOperateType(2);
        applyEntity = new TLAddFriendEntity();
        applyEntity.setOperateType(1);
    }

    public TLDetailInfoPresenter(IDetaiInfoViewCallback view) {
        this();
        this.view = view;
    }

    /**
     * 获取好友在当前用户下的状态，是否在好友列表,陌生人，申请添加等
     */
    public int getFriendStatus(int uin) {
        // Apply status takes precedence over the friend's sort order, and with neither record the
        // value stays -1. Both sources map 0 to 1, 1 to 2 and anything else to 0. For example, an
        // apply with status 1 returns 2 and an unknown user returns 0.
        int friendStatus = -1;
        TLDBApply apply = TLDBApplyTool.getInstance().findApply(TLUserManager.getUserInfo().numUin(), uin);
        if (apply != null) {
            friendStatus = apply.getStatus();
        } else {
            TLDBFriend friend = TLDBFriendTool.getInstance().findFriend(TLUserManager.getUserInfo().numUin(), uin);
            if (friend != null) {
                friendStatus = friend.getSortOrder();
            }
        }
        switch (friendStatus) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * 加载用户资料，本地有缓存时先显示缓存再请求最新数据
     */
    public void loadUserInfo(int dstUin) {

        // Reset first so that an earlier cached load does not make this load's reply be handled as
        // an update.
        fromLocal = false;
        TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findUserInfo(dstUin);
        if (info == null) {
            // With no cached row, the current user's own profile is built from the logged-in user
            // and no request is sent.
            if (TLUserManager.isCurrentUin(dstUin)) {
                //查看自己的详情
                userInfo = new UserInfoResponse(TLUserManager.getUserInfo());
                view.onUserInfoLoaded(userInfo);
                return;
            }
            List<UserInfoResponse> list = new ArrayList<>();
            // Other uncached users are requested with version 0 and fromLocal stays false, so the
            // reply calls onUserInfoLoaded or onUserInfoFailed.
            UserInfoResponse response = new UserInfoResponse();
            response.uin = dstUin;
            response.version = 0;
            list.add(response);
            tipOff(GsonBinder.toJson(list));
        } else {//直接从本地加载
            userInfo = new UserInfoResponse(info);
            // The cache is shown first and fromLocal is set before the request. The reply then
            // only refreshes the view, and a failure leaves the cached profile on screen.
            view.onUserInfoLoaded(userInfo);
            fromLocal = true;
            List<UserInfoResponse> list = new ArrayList<>();
            list.add(userInfo);
            tipOff(GsonBinder.toJson(list));
        }
    }

    public void setRemark(int uin,final String alias) {
        // Sends the alias to the server; the outcome arrives in the setRemark branch of
        // handleResponse. The local copy is written separately by saveRemark.
        requestManager.setRemark(responseHandler, uin, alias);
    }

    public void saveRemark(int uin,String remark) {
        // An empty remark is ignored, so saveRemark never clears a stored alias.
        if(TextUtil.isEmpty((CharSequence) remark)){
            return;
        }
        TLDBRemarkDaoTool.getInstance().setRemark(TLUserManager.getUserInfo().numUin(), uin, remark);
    }

    public void tipOff(String persons) {
                // Expects a JSON array of UserInfoResponse objects, as built by loadUserInfo; the
                // reply goes to the person-info branch.
                requestManager.requestPersonInfoList(responseHandler, persons);
    }

    public void setBlack(int uin, boolean isBlack) {
        // Stored for the response branch, which writes the local flag only after success. A later
        // call made before the reply overwrites them.
        this.blackUin = uin;
        this.blackFlag = isBlack;
        if (isBlack) {
            // The request code is 1 when setting the flag and 2 when clearing it.
            requestManager.setBlack(1, blackUin, responseHandler);
        } else {
            requestManager.setBlack(2, blackUin, responseHandler);
        }
    }

    public void reportUser(int uin, String reason) {
        // The result arrives in the tipOff.html branch as onReportSuccess or onReportFailed.
        requestManager.tipOffPerson(responseHandler, uin, reason);
    }

    /**
     * Id of the last moment received, used as the start of the next page; 0 means the first page.
     */
    private long momentCursor;
    public static final int PAGE_SIZE = 10;//动态请求的每页存在的最大数目

    public void loadMoments(int uin) {
        // Continues from momentCursor, which handleResponse advances after each page.
        requestManager.requestDynamicIndex(String.valueOf(uin), momentCursor, PAGE_SIZE, responseHandler);
    }

    public void refreshMoments(int uin) {
        // Resetting the cursor makes the response branch treat the reply as a refresh and rewrite
        // the cache.
        momentCursor = 0L;
        requestManager.requestDynamicIndex(String.valueOf(uin), 0L, PAGE_SIZE, responseHandler);
    }

    public void showLocalMoments(int uin) {
        // Reads cached moments only, passing PAGE_SIZE as the count, with no network request.
        List<MomentsInfo> moments = TLDBDynamicDaoTool.getInstance().getMomentsByUin(uin, PAGE_SIZE);
        view.onLocalMomentsLoaded(moments);
    }

    // 只显示最近的三条招呼
    public void loadGreetings(int uin) {
        List greets = new ArrayList<>();
        List tmpGreets = TLDBGreetDaoTool.getInstance().getGreets(uin);
        // Keeps the last three entries in their stored order; with five greets, indices 2, 3 and 4
        // are copied. A null list yields an empty one.
        if (tmpGreets != null && tmpGreets.size() <= 3) {
            greets.addAll(tmpGreets);
        } else if (tmpGreets != null && tmpGreets.size() > 3) {
            for (int i = 0; i < 3; i++) {
                greets.add(tmpGreets.get(tmpGreets.size() - 3 + i));
            }
        }
        view.onGreetingsLoaded(greets);
    }

    private final int MAX_GREETINGS = 3;

    public void sendGreeting(int uin, String helloText) {
        // The network check runs before anything is stored, so an offline greeting is neither sent
        // nor saved.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess())) {
            view.onImFailure();
            return;
        }
        // Posts the text as a type 2 IM message. The local greet record and onGreetingSent follow
        // without waiting for delivery.
        sendMessage(uin, helloText);
        int myUin = TLUserManager.getUserInfo().numUin();
        TLDBGreetDaoTool.getInstance().addGreet(myUin, uin, helloText);
        view.onGreetingSent();
    }

    public void requestFriend(int dstUin) {
        // Starts the apply timer; the reply reaches the friendApply branch.
        applyEntity.startTime = DateUtils.getCurrentMillis(true);
        requestManager.applyFriend(dstUin, responseHandler);
    }

    public void agreeFriend(int dstUin) {
        // Saved for the agree branch of handleResponse, which needs the uin to update local
        // tables.
        targetUin = dstUin;
        agreeEntity.startTime = DateUtils.getCurrentMillis(true);
        requestManager.agreeFriend(dstUin, responseHandler);
    }

    /**
     * Stamps the stop time and status on applyEntity and reports it. The value -1 is used for the
     * offline case in sendGreetingAndApply.
     */
    public void recordApplyResult(int status) {
        applyEntity.stopTime = DateUtils.getCurrentMillis(true);
        applyEntity.statusCode = status;
        applyEntity.report();
    }

    public boolean sendGreetingAndApply(int uin, String helloText) {
        // When offline, returns false after reporting the apply with status -1. Otherwise the
        // greeting goes out as a type 1 IM message carrying the text.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess())) {
            recordApplyResult(-1);
            view.onImFailure();
            return false;
        }
        TLIMMessage message = new TLIMMessage();
        TLUserBase dstUser = new TLUserBase();
        dstUser.identifier = uin + "";
        message.setDstUser(dstUser);
        message.setContent(helloText);
        message.setType(1);
        EventBus.getDefault().post(new TLIMSendFriendMsgEvent(message));
        // The greet is stored, and the apply record keyed by the target uin first and the current
        // user second is removed. The apply timing is then reported.
        TLDBGreetDaoTool.getInstance().addGreet(TLUserManager.getUserInfo().numUin(), uin, helloText);
        TLDBApplyTool.getInstance().deleteApply(uin, TLUserManager.getUserInfo().numUin());
        applyEntity.stopTime = DateUtils.getCurrentMillis(true);
        applyEntity.report();
        return true;
    }

    public void sendMessage(int uin, String helloText) {
        // Checks the network itself, so it works when called alone; a type 2 message is posted to
        // EventBus.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess())) {
            view.onImFailure();
            return;
        }
        TLIMMessage message = new TLIMMessage();
        TLUserBase dstUser = new TLUserBase();
        dstUser.identifier = uin + "";
        message.setDstUser(dstUser);
        message.setContent(helloText);
        message.setType(2);
        EventBus.getDefault().post(new TLIMSendFriendMsgEvent(message));
    }

    //删除好友关系
    public void deleteFriend(final int uin) {
        // Uses its own handler, so the result bypasses handleResponse; only onDataSuccess is
        // handled.
        requestManager.deleteFriend(uin, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {
                int numUin = TLUserManager.getUserInfo().numUin();
                // Local friend and apply rows are removed first. Two events are then posted, and
                // the view is refreshed with the stored userInfo.
                TLDBFriendTool.getInstance().removeFriend(numUin, uin);
                TLDBApplyTool.getInstance().deleteApply(numUin, uin);
                EventBus.getDefault().post(new TLIMSendDelFriendEvent(uin));
                EventBus.getDefault().post(new TLMyFriendDelEvent(uin));
                if (null != view) {
                    view.onUserInfoUpdated(userInfo);
                }
            }
        });
    }

}
