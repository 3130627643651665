package weldabex.com.quokka.module.usercenter.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBContact;
import com.weldabex.db.tool.TLDBContactDaoTool;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class TLMessageActivity extends TLParentActivity {
    public static final String KEY_USER = "user";
    public static final String KEY_NEW_MESSAGE = "new_message";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_LIVE_CHAT = "live_chat";

    public static final String KEY_PARAM_GROUP_ID = "param_group_id";

    public static void startWithNewMessage(Context context, TLUserBase userChat, TLIMMessage message) {
        TLLogger.debug(TAG, "startWithNewMessage() called with: " + "context = [" + context + "], userChat = [" + userChat + "], message = [" + message + "]");
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_USER, userChat);
        intent.putExtra(KEY_NEW_MESSAGE, message);
        context.startActivity(intent);
    }

    public static void start(Context context, TLUserBase userChat) {
        TLLogger.debug(TAG, "start() called with: " + "context = [" + context + "], userChat = [" + userChat + "]");
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_USER, userChat);
        context.startActivity(intent);
    }

    public static void startWithPhone(Context context, TLUserBase userChat, String phone) {
        TLLogger.debug(TAG, "startWithPhone() called with: " + "context = [" + context + "], userChat = [" + userChat + "], phone = [" + phone + "]");
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_USER, userChat);
        intent.putExtra(KEY_PHONE, phone);
        context.startActivity(intent);
    }

    public static void startLiveChat(Context context, TLUserBase userChat) {
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_USER, userChat);
        intent.putExtra(KEY_LIVE_CHAT, true);
        context.startActivity(intent);
    }

    /**
     * 启动群组
     */
    public static void startGroup(Context context, TLUserBase userChat, int personalNum) {
        TLLogger.debug(TAG, "startGroup() called with: " + "context = [" + context + "], groupId = [" + personalNum + "]");
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_PARAM_GROUP_ID, personalNum);
        intent.putExtra(KEY_USER, userChat);
        context.startActivity(intent);
    }

    public static void startGroupWithMessage(Context context, TLUserBase userChat, int personalNum, TLIMMessage message) {
        TLLogger.debug(TAG, "startGroup() called with: " + "context = [" + context + "], groupId = [" + personalNum + "]");
        Intent intent = new Intent(context, TLMessageActivity.class);
        intent.putExtra(KEY_PARAM_GROUP_ID, personalNum);
        intent.putExtra(KEY_USER, userChat);
        intent.putExtra(KEY_NEW_MESSAGE, message);
        context.startActivity(intent);
    }

    private static final String TAG = "TLMessageActivity";

    private TLMessageFragment fragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }
        setContentView(R.layout.empty_layout);
        initFragment();
    }

    private void initFragment() {
        int chatType;
        int chatId = 0;
        String chatPhone;
        TLUserBase user = (TLUserBase) getIntent().getSerializableExtra(KEY_USER);
        boolean liveChat = getIntent().getBooleanExtra(KEY_LIVE_CHAT, false);
        chatPhone = getIntent().getStringExtra(KEY_PHONE);
        TLIMMessage message = (TLIMMessage) getIntent().getSerializableExtra(TLMessageActivity.KEY_NEW_MESSAGE);
        int group = getIntent().getIntExtra(KEY_PARAM_GROUP_ID, 0);
        if (group > 0){
            chatType = 4;
            chatId = group;
        } else {
            if (liveChat) {
                if (user != null) {
                    chatId = user.numUin();
                    chatType = 0;
                } else {
                    chatType = 0;
                }
            } else {
                if (TextUtil.isNotEmpty(chatPhone)) {
                    chatType = 2;
                } else {
                    if (user != null) {
                        chatId = user.numUin();
                        if (TextUtil.isEmpty(chatPhone)) {
                            TLDBContact contact = TLDBContactDaoTool.getInstance().getContact(chatId);
                            if (contact == null || contact.getRegisted()) {
                                chatType = 1;
                            } else {
                                chatType = 2;
                                chatPhone = contact.phone;
                            }
                        } else {
                            chatType = 1;
                        }
                    } else {
                        chatType = 1;
                    }
                }
            }
        }
        if (TextUtil.isEmpty(chatPhone) && chatId <= 0) {
            T.showToast(getApplicationContext(), R.string.im_chat_id_invalid);
            finish();
            return;
        }
        fragment = TLMessageFragment.newInstance(chatType, chatId, chatPhone, user, message);
        getSupportFragmentManager().beginTransaction().replace(R.id.rl_content, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded() && fragment.canHandleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initFragment();
    }
}
