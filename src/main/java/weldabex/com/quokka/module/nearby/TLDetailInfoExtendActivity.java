/*
 * Shows one user's profile. The page is opened with a user id and fetches that user through a
 * presenter, which reports back through the view callbacks implemented here. When the profile
 * arrives, the friend status is read first, then the header, signature and extra detail rows are
 * drawn, then the relation flags are set and greetings are requested. Greetings are drawn only
 * when those flags allow it. Extra detail rows and greeting senders are read from the local user
 * database, and the remark, blacklist, report and friend-request outcomes come back as callbacks
 * that dismiss the loading dialog and show a toast or refresh the page.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBGreet;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.event.im.event.TLUpdateRemarkEvent;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.TLShowInfoResponse;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;

/**
 * 用户信息扩展页面
 */
public class TLDetailInfoExtendActivity extends TLParentActivity implements View.OnClickListener, IDetaiInfoViewCallback {
    private static final String TAG = "TLDetailInfoExtendActiv";

    /**
     * Read from the launching intent; it is 0 when the extra is absent.
     */
    int targetUin;//显示用户的id
    /**
     * Latest profile from the presenter. It is null until the first successful load and is changed
     * in place when the blacklist state flips.
     */
    private UserInfoResponse userInfo;
    private boolean remarkSet;
    /**
     * Remark shown after a successful save; it is reset to an empty string when saving fails.
     */
    private String remark;

    //与目标用户的好友关系状态
    private int relationType;
    private boolean showDetailInfo;
    /**
     * Both flags are set by applyRelationState from relationType; greetVisible decides whether
     * loaded greetings are drawn at all.
     */
    private boolean greetVisible;

    private SelectableRoundedImageView headImage;
    private TextView nameText;
    private LinearLayout sexLayout;
    private ImageView sexImage;
    private TextView ageText;
    private TextView idText;
    private TextView extendInfoText;
    private LinearLayout detailLayout;
    private LinearLayout greetLayout;
    private LinearLayout greetDetailLayout;
    private TextView hintText;
    private TextView greetReplyText;
    private TextView titleText;

    /**
     * Copy of the last non-empty greeting list that was drawn, replaced as a whole each time.
     */
    private List<TLDBGreet> greets;

    /**
     * Created with this activity as its callback target, so every result reaches the page through
     * the callback methods below.
     */
    TLDetailInfoPresenter presenter;

    /**
     * Built on the first verify request and reused afterwards, so its send callback is attached
     * only once.
     */
    private TLVerifyDailog verifyDialog;

    public static final String KEY_UIN = "key_uin";

    /**
     * Launches the page for the given user id under KEY_UIN, which initData reads back.
     */
    public static void start(Context context, int uin) {
        Intent intent = new Intent(context, TLDetailInfoExtendActivity.class);
        intent.putExtra(KEY_UIN, uin);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_info_extend);
        // initData must run first because it sets targetUin and the presenter, which loadDetail
        // uses; the title view must also be bound before loadDetail writes to it.
        initData();
        initTitleBar();
        initViews();
        loadDetail();
    }

    private void initData() {
        targetUin = getIntent().getIntExtra(KEY_UIN, 0);
        greets = new ArrayList<>();
        presenter = new TLDetailInfoPresenter(this);
        // The dialog stays up until one of the user-info callbacks dismisses it.
        showLoadingDialog(true);
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.tv_title);
        TextView leftText = (TextView) findViewById(R.id.tv_left);
        leftText.setOnClickListener(this);
        findViewById(R.id.v_top_line).setVisibility(View.GONE);
    }

    private void initViews() {
        greetLayout = (LinearLayout) findViewById(R.id.info_greet_lay);
        greetDetailLayout = (LinearLayout) findViewById(R.id.info_greet_detail_lay);
        detailLayout = (LinearLayout) findViewById(R.id.info_detail_lay);
        headImage = (SelectableRoundedImageView) findViewById(R.id.info_head_iv);
        headImage.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.info_name_tv);
        sexLayout = (LinearLayout) findViewById(R.id.info_sex_lay);
        sexImage = (ImageView) findViewById(R.id.info_sex_iv);
        ageText = (TextView) findViewById(R.id.info_age_tv);
        idText = (TextView) findViewById(R.id.info_id_tv);

        greetReplyText = (TextView) findViewById(R.id.info_greet_reply_tv);
        greetReplyText.setOnClickListener(this);
        extendInfoText = (TextView) findViewById(R.id.tv_extend_info);
        extendInfoText.setOnClickListener(this);
        findViewById(R.id.info_greet_reply_tv).setOnClickListener(this);
    }

    /**
     * The title uses own-profile wording or other-user wording, the detail container is made
     * visible before any rows exist, and moments are requested alongside the profile.
     */
    private void loadDetail() {
        if (TLUserManager.isCurrentUin(targetUin)) {//如果见的是自己所显示的信息
            titleText.setText(R.string.info_me);
        } else {
            titleText.setText(R.string.info_detail);
        }
        detailLayout.setVisibility(View.VISIBLE);
        presenter.loadUserInfo(targetUin);
        presenter.showLocalMoments(targetUin);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled here, and it closes the page.
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    public void onUserInfoLoaded(UserInfoResponse userInfo) {
        dismissLoadingDialog();
        // A null profile is treated as a failure: the page cannot render without it, so it closes
        // after the toast.
        if (userInfo == null) {
            T.showToast(this, R.string.info_get_error);
            finish();
        } else {
            this.userInfo = userInfo;
            // Order matters here. relationType must be set before bindUserInfo, whose detail rows
            // depend on it, and applyRelationState must set greetVisible before greetings are
            // requested, because onGreetingsLoaded drops them when it is false.
            loadRelation();
            bindUserInfo(userInfo);
            applyRelationState();
            presenter.loadGreetings(targetUin);
        }
    }

    @Override
    public void onUserInfoUpdated(UserInfoResponse userInfo) {
        dismissLoadingDialog();
        // Unlike the first load, a null refresh is ignored and the page keeps its current data;
        // the relation state is not read again here.
        if (userInfo == null) {
            return;
        }
        this.userInfo = userInfo;
        bindUserInfo(userInfo);
    }

    @Override
    public void onUserInfoFailed() {
        dismissLoadingDialog();
        T.showToast(this, R.string.info_get_error);
        finish();
    }

    @Override
    public void onRemarkSaved() {
        dismissLoadingDialog();
        // Shows the pending remark at once and hands it to the presenter to store. It then redraws
        // from the database record and reloads greetings, and the posted event tells other
        // listeners about the new remark.
        nameText.setText(remark);
        presenter.saveRemark(targetUin, remark);
        bindUserInfo(new UserInfoResponse(TLDBUserInfoDaoTool.getInstance().findUserInfo(targetUin)));
        presenter.loadGreetings(targetUin);
        EventBus.getDefault().post(new TLUpdateRemarkEvent());
    }

    @Override
    public void onRemarkSaveFailed() {
        dismissLoadingDialog();
        T.showToast(this, R.string.info_remark_error);
        remark = "";
    }

    @Override
    public void onBlackSuccess() {
        dismissLoadingDialog();
        // On success, black_flag toggles between 0 and 1, so repeated successes alternate; any
        // other value is left as is and no toast is shown.
        if (userInfo.black_flag == 0) {
            userInfo.black_flag = 1;
            T.showToast(this, R.string.black_success);
        } else if (userInfo.black_flag == 1) {
            userInfo.black_flag = 0;
            T.showToast(this, R.string.remove_black_success);
        }
    }

    @Override
    public void onBlackFailed() {
        dismissLoadingDialog();
        // The flag is not changed on failure, so its current value tells which action failed: 0
        // means adding to the blacklist and 1 means removing from it.
        if (userInfo.black_flag == 0) {
            T.showToast(this, R.string.black_fail);
        } else if (userInfo.black_flag == 1) {
            T.showToast(this, R.string.remove_black_failure);
        }
    }

    @Override
    public void onReportSuccess() {
        dismissLoadingDialog();
        T.showToast(this, R.string.user_report_suc);
    }

    @Override
    public void onReportFailed() {
        dismissLoadingDialog();
        T.showToast(this, R.string.user_report_fail);
    }

    @Override
    public void onGreetingsLoaded(List<TLDBGreet> list) {
        // Greetings are hidden whenever the relation state disallows them, whatever the list
        // holds, so with relationType 1 they never show.
        if (!greetVisible) {
            greetLayout.setVisibility(View.GONE);
            return;
        }
        if (TLListUtils.isEmpty(list)) {
            greetLayout.setVisibility(View.GONE);
        } else {
            greets.clear();
            greets.addAll(list);
            showGreets2(list);
            greetLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGreetingSent() {
        // Reloads the list so the newly sent greeting appears.
        presenter.loadGreetings(targetUin);
    }


    @Override
    public void onMomentsLoaded(List<MomentsInfo> list) {

    }

    @Override
    public void onLocalMomentsLoaded(List<MomentsInfo> list) {

    }

    @Override
    public void onFriendVerifyRequired() {
        dismissLoadingDialog();
        // The presenter asked for verification, so the user types a message in the dialog before
        // the request goes out.
        showVerifyDialog();
    }

    @Override
    public void onRequestFriendFailed(int friendUin) {
        dismissLoadingDialog();
    }

    @Override
    public void onAgreeFriendSuccess() {
        dismissLoadingDialog();
        T.showToast(this, R.string.info_agree_success);
        // Asks the presenter to load the profile again so the new friend state can be picked up.
        presenter.loadUserInfo(targetUin);
    }

    @Override
    public void onAgreeFriendFailed(int currentUin) {
        dismissLoadingDialog();
        T.showToast(this, R.string.info_agree_failure);
    }

    @Override
    public void onImFailure() {
        T.showToast(this, R.string.info_im_failure);
    }

    private void showVerifyDialog() {
        if (verifyDialog == null) {
            verifyDialog = new TLVerifyDailog(this);
            verifyDialog.setCallback(new TLVerifyDailog.OnVerifySendCallback() {
                @Override
                public void onVerifySend(String content) {
                    // Sends the typed message together with the friend request, then asks for the
                    // profile again.
                    presenter.sendGreetingAndApply(targetUin, content);
                    presenter.loadUserInfo(targetUin);
                }
            });
        }
        verifyDialog.show();
    }

    private void bindUserInfo(UserInfoResponse userInfo) {
        TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), headImage, targetUin);
        TLUserManager.getUserInfo().numUin();
        String remark;
        // For the viewer's own profile the remark is ignored. Example: a friend with remark "Tom"
        // and nickname "tommy88" shows "Tom" as the name and the nickname in the id line; without
        // a remark, the nickname heads the page and the uin fills the id line.
        if (TLUserManager.isCurrentUin(targetUin)) {
            remark = null;
        } else {
            remark = userInfo.remark;
        }
        if (TextUtil.isNotEmpty(remark)) {
            nameText.setText(remark);
            idText.setText(getString(R.string.info_nick, userInfo.onlynick));
        } else {
            nameText.setText(userInfo.onlynick);
            idText.setText(getString(R.string.info_id, String.valueOf(userInfo.uin)));
        }
        if (userInfo.gender == 2 || userInfo.gender == 1) {//如果性别为男或者女则显示否则不显示
            sexLayout.setVisibility(View.VISIBLE);
            if (2 == userInfo.gender) {
                sexLayout.setBackgroundResource(R.drawable.shape_nearby_female_bg);
                sexImage.setImageResource(R.drawable.img_female_white);
            } else if (1 == userInfo.gender) {
                sexLayout.setBackgroundResource(R.drawable.shape_nearby_male_bg);
                sexImage.setImageResource(R.drawable.img_male_white);
            }

            // Age sits inside the gender badge, so it appears only for gender 1 or 2, and an age
            // of 0 is treated as unknown and hidden.
            if (userInfo.age == 0) {
                ageText.setVisibility(View.GONE);
            } else {
                ageText.setVisibility(View.VISIBLE);
                ageText.setText(userInfo.age + "");
            }
        } else {
            sexLayout.setVisibility(View.GONE);
        }
        String signature = userInfo.signature;
        // An empty signature falls back to a default text.
        if (TextUtil.isEmpty(signature)) {
            signature = getString(R.string.info_default_sign);
        }
        extendInfoText.setText(signature);
        showExtendInfo(userInfo);
    }

    private void showExtendInfo(UserInfoResponse userInfo) {
        List<TLShowInfoResponse> infos = new ArrayList<>();
        // Copies the configured list of fields to show; if none are configured, the existing rows
        // are left untouched.
        infos.addAll(ShowInfoManager.getInstance().getInfos());
        if (infos.size() == 0) {
            return;
        }
        UserInfoResponse response = null;
        // Field values come from the local database record, not from the passed response. With no
        // record, the viewer's own page falls back to the logged-in user's info, while another
        // user's page returns early and keeps whatever rows were already there.
        TLDBUserInfo dbUserInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(targetUin);
        if (dbUserInfo == null) {
            if (TLUserManager.isCurrentUin(targetUin)) {
                response = new UserInfoResponse(TLUserManager.getUserInfo());
            } else {
                return;
            }
        } else {
            response = new UserInfoResponse(dbUserInfo);
        }
        // Clearing happens only after a data source is found, so the rows are rebuilt from scratch
        // on each call that gets this far.
        detailLayout.removeAllViews();
        // For a friend with a remark, an ID row is added first, because the header then shows the
        // remark and nickname instead of the uin.
        if (userInfo != null) {
            if (relationType == 1) {//如果是好友且设置了备注则显示ID
                if (TextUtil.isEmpty(userInfo.remark)) {
                    remarkSet = false;
                } else {
                    remarkSet = true;
                    addDetailRow(getString(R.string.id), userInfo.uin + "");
                }
            } else {
                remarkSet = true;
            }
        }
        for (int i = 0; i < infos.size(); i++) {
            String value = null;
            // Each configured key is resolved on the record; a missing value gives a row with
            // blank content.
            Object showInfo = response.getType(infos.get(i).key);
            if (showInfo != null) {
                value = showInfo.toString() + "";
            }
            addDetailRow(infos.get(i).name, value);
        }
    }

    private void addDetailRow(String title, String content) {
        // The row is inflated without a parent, so layout params are set by hand before it is
        // added; rows stack in call order.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_detail_info, null);
        TextView titleText = (TextView) ResourcesUtil.findView(layout, R.id.item_detail_info_title_tv);
        TextView contentText = (TextView) ResourcesUtil.findView(layout, R.id.item_detail_info_tv);
        titleText.setText(title);
        contentText.setText(content);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        detailLayout.addView(layout);
    }

    private void loadRelation() {
        // Reads the friend status directly from the presenter's return value; 1 is treated as
        // friend elsewhere on this page.
        relationType = presenter.getFriendStatus(targetUin);
    }

    private void applyRelationState() {
        // Statuses 0 and 2 behave the same way: greetings are allowed and details are not, while 1
        // is the reverse. Other values leave both flags as they were, which is false at first.
        switch (relationType) {
            case 0:
                showDetailInfo = false;
                greetVisible = true;
                break;
            case 1:
                showDetailInfo = true;
                greetVisible = false;
                break;
            case 2:
                showDetailInfo = false;
                greetVisible = true;
                break;
            default:
                break;
        }
    }

    private void showGreets2(List<TLDBGreet> list) {
        // The greeting container is rebuilt on every call.
        greetDetailLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String content = list.get(i).content;
            String name = "";
            // The greeting's type field is used as the sender's uin: it is compared with the
            // current user and used as the database key.
            if (TLUserManager.isCurrentUin(list.get(i).type)) {
                name = getString(R.string.info_greet_name_mine);
            } else {
                TLDBUserInfo info = TLDBUserInfoDaoTool.getInstance().findUserInfo(list.get(i).type);
                // A sender missing from the database is skipped entirely, so no row is drawn for
                // that greeting.
                if (info == null)
                    continue;
                // The sender label prefers city, then nickname, then the gender number, each cut
                // to four characters plus an ellipsis when longer. Example: city "Shenzhen" (8
                // chars) becomes "Shen..." before being formatted into info_greet_name.
                if (!TextUtil.isEmpty(info.city)) {
                    if (info.city.length() > 4) {
                        name = String.format(getString(R.string.info_greet_name), info.city.substring(0, 4) + "...");
                    } else {
                        name = String.format(getString(R.string.info_greet_name), info.city);
                    }
                } else if (!TextUtil.isEmpty(info.nickname)) {
                    if (info.nickname.length() > 4) {
                        name = String.format(getString(R.string.info_greet_name), info.nickname.substring(0, 4) + "...");
                    } else {
                        name = String.format(getString(R.string.info_greet_name), info.nickname);
                    }
                } else {
                    String orinname = info.gender + "";
                    if (orinname.length() > 4) {
                        name = String.format(getString(R.string.info_greet_name), orinname.substring(0, 4) + "...");
                    } else {
                        name = String.format(getString(R.string.info_greet_name), orinname);
                    }
                }
            }
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_detail_greet, null);
            TextView nameText = (TextView) ResourcesUtil.findView(layout, R.id.item_detail_greet_name_tv);
            TextView contentText = (TextView) ResourcesUtil.findView(layout, R.id.item_detail_greet_content_tv);
            nameText.setText(name);
            contentText.setText(content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Every row gets a 5dp top margin. Only the final list position gets a 3dp bottom
            // margin, so if that last greeting was skipped, no drawn row carries it.
            params.topMargin = PixelsUtils.dp2px(this, 5);
            if (i == list.size() - 1) {
                params.bottomMargin = PixelsUtils.dp2px(this, 3);
            }
            layout.setLayoutParams(params);
            greetDetailLayout.addView(layout);
        }
        // If the current user sent the latest greeting, the reply button is hidden; otherwise it
        // is shown.
        if (!TLListUtils.isEmpty(list) && list.get(list.size() - 1).type == TLUserManager.getUserInfo().numUin()) {
            greetReplyText.setVisibility(View.GONE);
        } else {
            greetReplyText.setVisibility(View.VISIBLE);
        }
    }
}
