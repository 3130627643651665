/*
 * Shows chat settings for one peer user and lets the current user clear the conversation or toggle
 * muting for that peer. onCreate reads the peer from the intent, opens the mute-list DAO, then
 * runs initViews and bindData in that order, because bindData needs the views found by initViews.
 * Clearing runs on a worker thread: it deletes the stored messages, clears the conversation's last
 * content, posts an event, and then hides the loading indicator on the UI thread. The mute switch
 * reads and writes rows in the local mute table, using one query builder for both the initial
 * lookup and the later delete.
 */
package weldabex.com.quokka.module.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.HandlerUtil;
import com.weldabex.db.TLDBImBlack;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.greendao.gen.TLDBImBlackDao;
import com.weldabex.widget.TLAppTopBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.setting.UISwitchButton;

/**
 * 聊天设置
 */
public class ChatUserSettingActivity extends TLParentActivity {

    /**
     * 对方用户 ID
     */
    public static final String EXTRA_UIN = "uin";
    /** 用户信息 */
    public static final String EXTRA_USER_INFO = "user_info";

    protected TLAppTopBar topBar;

    protected SelectableRoundedImageView avatarView;

    /** 用户名称 */
    protected TextView nameView;
    /** 添加群（个人） */
    protected ImageView addView;
    /** 清空聊天信息 */
    protected TextView cleanView;
    /** 添加群容器 */
    protected LinearLayout addGroupLayout;
    /** 消息免打扰 */
    protected UISwitchButton ignoreSwitch;
    /** 消息免打扰容器 */
    protected RelativeLayout msgIgnoreLayout;

    /** 用户类型 */
    private int userType;

    /** 用户信息 */
    private TLUserBase user;
    TLDBImBlackDao blackDao;
    QueryBuilder<TLDBImBlack> blackQuery;

    /**
     * Puts both the uin and the whole user object in the intent, but onCreate reads only the user
     * object, so userBase must not be null.
     */
    public static void start(Context context, TLUserBase userBase) {
        Intent starter = new Intent(context, ChatUserSettingActivity.class);
        starter.putExtra(EXTRA_UIN, userBase.numUin());
        starter.putExtra(EXTRA_USER_INFO, userBase);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_chat_user);
        //（开发）获取用户信息
        user = (TLUserBase) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        // Returning here stops initViews and bindData from running, since bindData dereferences
        // user on its first line.
        if (user == null) {
            weldabex.com.quokka.common.T.showToast(getApplicationContext(), R.string.data_invalid);
            finish();
            return;
        }
        // Read before initViews because the user type decides which row is shown.
        userType = user.getUserType();
        blackDao = DataHelper.getDaoSession().getTLDBImBlackDao();
        // Kept in a field so bindData can narrow it to this peer and the switch listener can reuse
        // the same conditions for deletion.
        blackQuery = blackDao.queryBuilder();
        initViews();
        bindData();
    }

    private void initViews() {
        topBar = (TLAppTopBar) findViewById(R.id.tl_app_top_bar);
        avatarView = (SelectableRoundedImageView) findViewById(R.id.sriv_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        addView = (ImageView) findViewById(R.id.iv_add);
        cleanView = (TextView) findViewById(R.id.tv_clean);
        addGroupLayout = (LinearLayout) findViewById(R.id.rl_add_group);
        ignoreSwitch = (UISwitchButton) findViewById(R.id.ui_switch_button);
        msgIgnoreLayout = (RelativeLayout) findViewById(R.id.rl_msg_ignore);

        //根据用户类型显示消息免打扰或添加群
        if (userType > 0) {
            topBar.setTitle(R.string.setting);
            msgIgnoreLayout.setVisibility(View.VISIBLE);
            addGroupLayout.setVisibility(View.GONE);
        } else {
            addGroupLayout.setVisibility(View.VISIBLE);
            msgIgnoreLayout.setVisibility(View.GONE);
        }
    }

    private void bindData() {
        final int numUin = user.numUin();
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarView,numUin);
        nameView.setText(user.toDisplayName());
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //查看用户详情
                TLDetailInfoActivity.start(ChatUserSettingActivity.this, numUin);
            }
        });
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here means pressing back from the group screen skips this settings
                // screen.
                GroupUserActivity.start(ChatUserSettingActivity.this, 0, 0);
                ChatUserSettingActivity.this.finish();
            }
        });
        //（开发）清空聊天列表
        cleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is shown on the UI thread before the work is posted, and
                // hideLoading is sent back to the UI thread when the work is done.
                showLoading(false);
                HandlerUtil.postToWorkerThread(new Runnable() {
                    @Override
                    public void run() {
                        TLUserBase userBase = TLUserManager.getUserInfo();
                        //聊天对方唯一id
                        final String key = TLStringUtils.buildKey(numUin, userBase.numUin(), userBase.numUin(), 1);
                        TLMessageDaoTool.getInstance().deleteGroupMessages(key);
                        TLListMessageDaoTool.getInstance().clearLastContent(key);
                        // Posted after both stores are cleared, so subscribers that reload data
                        // see the emptied conversation.
                        EventBus.getDefault().post(new TLIMCleanChatEvent(key, 1));
                        ChatUserSettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });
        //（开发）设置消息免打扰
        final int numUin1 = TLUserManager.getUserInfo().numUin();
        // Matches rows whose Host is the current user and whose DstUin is the peer. The delete in
        // the listener is built from this same builder.
        blackQuery = blackQuery.where(TLDBImBlackDao.Properties.Host.eq(numUin1), TLDBImBlackDao.Properties.DstUin.eq(numUin));
        // greenDAO's unique() returns null when no row matches, which leaves the switch off, and
        // throws if more than one row matches.
        TLDBImBlack db = blackQuery.unique();
        // Set before the listener is attached, so showing the stored state does not write or
        // delete a row.
        ignoreSwitch.setChecked(db != null);
        ignoreSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    TLDBImBlack black = new TLDBImBlack();
                    black.setUserId(numUin1);
                    black.setBlockedUserId(numUin);
                    // insertOrReplace overwrites a row with the same key instead of failing when
                    // the switch is turned on again.
                    blackDao.insertOrReplace(black);
                } else {
                    // Deletes every row matching the Host/DstUin conditions above. Entities
                    // already loaded into the session are left attached.
                    blackQuery.buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }
        });
    }
}
