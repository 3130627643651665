/*
 * Drives the invite-friends screen. It loads phone contacts on a background thread, fetches invite
 * texts from the server, and fills an ExpandContactsAdapter whose row clicks come back here
 * through the adapter callback. Contact rows send an SMS invite through SmsInviteFriendHelper.
 * Channel rows check whether the app is installed, look up a share platform and post the QR-code
 * image, picking a random invite text. onActivityCreated fixes the setup order: first the data and
 * adapter, then the views that bind the adapter, then the listeners that start the loads.
 */
package weldabex.com.quokka.module.friend;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.share.TLPlatformActionListener;
import com.weldabex.share.util.ShareUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.model.TLInviteText;
import weldabex.com.quokka.common.util.TLQRCodeUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.module.nearby.ContactHelper;
import weldabex.com.quokka.module.search.SearchActivity;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.ShareUtils;

public class ExpandContactsFragment extends TLParentFragment implements View.OnClickListener, ExpandContactsAdapter.OnContactInviteCallback {
    private View rootView;
    ExpandableListView listView;
    ExpandContactsAdapter adapter;
    private SMSContentObserver smsObserver;
    private TLPlatformActionListener shareListener;
    Activity activity;

    /**
     * The fragment's contact buffer, refilled by loadContacts and handed to the adapter, which
     * copies it.
     */
    ArrayList<TLContact> contacts;
    private TextView backButton;

    private TLQuokkaHttpRequestManager requestManager;
    /**
     * Set when the invite-text request succeeds and null until then; onClick checks for null
     * before using it.
     */
    TLInviteText inviteText;
    private SmsInviteFriendHelper smsHelper;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expand_contacts, container, false);
        return rootView;
    }

    /**
     * initData must run before initViews, because initViews binds the adapter that initData
     * creates. setupListeners comes after both because the contact load ends by expanding
     * listView.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initData();
        initViews();
        preloadShare();
        setupListeners();
        TLQRCodeUtil.requestShareQrcodeInfo();
        smsHelper = new SmsInviteFriendHelper(activity);
    }

    private void initData() {
        requestManager = new TLQuokkaHttpRequestManager();
        contacts = new ArrayList<>();
        adapter = new ExpandContactsAdapter();
        adapter.setInviteCallback(this);
    }

    private void initViews() {
        backButton = (TextView) rootView.findViewById(R.id.tv_back);
        listView = (ExpandableListView) rootView.findViewById(R.id.expandablelistview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.search_view).setOnClickListener(this);
        rootView.findViewById(R.id.search_tv).setOnClickListener(this);

    }

    /**
     * Requests the MSG platform once on a worker thread at startup. The returned value is
     * discarded, so the call is made only for its effect inside ShareUtil.
     */
    private void preloadShare() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ShareUtil.getPlatform("MSG");
            }
        };
        HandlerUtil.postToWorkerThread(task);
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                close();
            }
        });

        setLoadingVisible(false);

        // Only onDataSuccess is overridden, so inviteText changes only when a response carries
        // data, parsed from its retData string.
        requestManager.requestInviteText(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String tag, JSONObject data) {
                String json = data.optString("retData");
                TLInviteText text = GsonBinder.fromJson(json, TLInviteText.class);
                inviteText = text;
            }
        });

        // loadContacts queries the phone book, so it runs on a new thread, and only its view
        // updates are posted back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadContacts();
            }
        }).start();
    }

    /**
     * Without the READ_CONTACTS permission the contact list stays empty, but the screen still
     * finishes loading. The adapter update, the group expansion and hideLoading are posted to the
     * main thread because they touch views.
     */
    final void loadContacts() {
        List<TLContact> contacts = null;
        if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.READ_CONTACTS)) {
            contacts = ContactHelper.loadPhoneContacts();
        }
        this.contacts.clear();
        TLListUtils.addAllIfNotEmpty(this.contacts, contacts);
        HandlerUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.setContacts(ExpandContactsFragment.this.contacts);
                // Both groups are opened by default, so contacts and channels are visible without
                // tapping a header.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    listView.expandGroup(i);
                }
                hideLoading();
            }
        });
    }

    /**
     * Both search views open SearchActivity with the argument 2 and one SMS invite text picked at
     * random, or with an empty string before any texts have arrived.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_view:
            case R.id.search_tv:
                // Pass a random invite SMS text along when one is available
                if (inviteText != null && inviteText.getSms().size() != 0) {
                    // Math.random() lies in [0,1), so multiplying by the size and truncating gives
                    // an index from 0 to size-1. For example, with 3 texts a value of 0.7 gives
                    // 2.1, which picks index 2.
                    SearchActivity.startWithData(getActivity(), 2, inviteText.getSms().get((int) (Math.random() * inviteText.getSms().size())));
                } else {
                    SearchActivity.startWithData(getActivity(), 2, "");
                }
                break;
        }

    }

    /**
     * A null platform is logged and ignored, and an empty random text stops the share with a
     * failure toast. The listener is built on the first share and reused for every later one.
     */
    private void share(Platform platform, Bitmap icon, String imagePath) {
        if (platform == null) {
            TLLogger.debug(className, "invite() platform is null.");
            return;
        }
        String shareText = TLInviteText.getRandomText(inviteText, false);
        if (TextUtil.isEmpty(shareText)) {
            T.showToast(activity, R.string.share_fail);
            return;
        }

        if (shareListener == null) {
            // Each outcome shows a toast and records a statistic. Complete, error and cancel pass
            // 0, 1 and 2 as the first argument to shareResult.
            shareListener = new TLPlatformActionListener() {
                @Override
                public void onComplete(@NonNull Platform platform, int action, HashMap<String, Object> jsonObject) {
                    T.showToast(activity, R.string.share_success);
                    TLShareStatisticUtil.shareResult(0, 3, ShareUtils.getPlatformCode(platform), 0, "");

                }

                @Override
                public void onError(Platform platform, int errorCode, Throwable throwable) {
                    // The error toast is posted to the main thread, and then the error code and
                    // message are recorded.
                    HandlerUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showToast(activity, R.string.share_fail);
                        }
                    });
                    TLShareStatisticUtil.shareResult(1, 3, ShareUtils.getPlatformCode(platform), errorCode, throwable.getMessage());
                }

                @Override
                public void onCancel(Platform platform, int errorCode) {
                    T.showToast(activity, R.string.share_cancel);
                    TLShareStatisticUtil.shareResult(2, 3, ShareUtils.getPlatformCode(platform), 0, "");
                }
            };
        }

        // WeChat gets the bitmap, QQ gets the file path, and any other platform (Weibo here) gets
        // the bitmap through the generic call.
        if (Wechat.NAME.equals(platform.getName())) {
            ShareUtil.shareBitmapToWechat(icon, shareListener);
        } else if (QQ.NAME.equals(platform.getName())) {
            ShareUtil.shareImagePathToQQ(imagePath, shareListener);
        } else {
            ShareUtil.shareBitmap(icon, platform, shareListener);
        }
    }

    /**
     * Passes true to getRandomText, where share passes false, and hands the contact and the chosen
     * text to the SMS helper.
     */
    @Override
    public void onContactInvite(TLContact contact) {
        smsHelper.inviteContact(contact, TLInviteText.getRandomText(inviteText, true));
    }

    /**
     * Maps the adapter's CHANNEL_* position to a platform. WeChat and QQ are checked for
     * installation first and stop with a message when missing. Weibo is not checked.
     */
    @Override
    public void onChannelSelected(int position, Bitmap icon, String backupImage) {
        switch (position) {
            case ExpandContactsAdapter.CHANNEL_WECHAT:
                if (!ShareUtils.isWechatInstalled(activity)) {
                    T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                    return;
                }
                Platform wechat = ShareUtil.getPlatform("WECHAT");
                share(wechat, icon, backupImage);
                break;
            case ExpandContactsAdapter.CHANNEL_WEIBO:
                Platform weibo = ShareUtil.getPlatform("WEIBO");
                share(weibo, icon, backupImage);
                break;
            case ExpandContactsAdapter.CHANNEL_QQ:
                if (!ShareUtils.isQQInstalled(activity)) {
                    T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                    return;
                }
                Platform qq = ShareUtil.getPlatform("QQ");
                share(qq, icon, backupImage);
                break;
        }
    }

    public void close() {
        activity.finish();
    }

    /**
     * Releases the SMS helper created in onActivityCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        smsHelper.release();
    }

}
