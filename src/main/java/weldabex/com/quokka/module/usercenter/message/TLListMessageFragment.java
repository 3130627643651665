package weldabex.com.quokka.module.usercenter.message;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLListMsgNotifyEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.module.message.TLChatListLayout;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.PublicAccountsActivity;

public class TLListMessageFragment extends TLParentFragment implements View.OnClickListener,TLChatListLayout.ChatListCallback {

    public static final String KEY_ON_ROOM = "key_on_room";

    private Activity activity;

    private View rootView;

    private ImageView leftButton;
    private TextView titleView;
    private TextView ignoreButton;

    private TLChatListLayout chatList;

    private boolean onRoom;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.message_list_fragment,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        initArguments();
        initViews();
    }

    private void initArguments() {
        activity = getActivity();
        onRoom = getArguments().getInt(KEY_ON_ROOM, 0) != 0;
    }

    private void initViews() {
        titleView = (TextView)rootView.findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.message_title));
        leftButton = (ImageView)rootView.findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);
        ignoreButton = (TextView)rootView.findViewById(R.id.tv_right);
        ignoreButton.setVisibility(View.VISIBLE);
        ignoreButton.setText(getString(R.string.message_ignore));
        ignoreButton.setTextSize(14);
        ignoreButton.setTextColor(ContextCompat.getColor(activity,R.color.cl_333333));
        ignoreButton.setOnClickListener(this);
        chatList = (TLChatListLayout)rootView.findViewById(R.id.fl_chatlist);
        chatList.setFriendMode(false);
        chatList.setCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TLIMMsgManager.getInstance().refreshListMessages();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatList != null) {
            chatList.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                activity.finish();
                break;
            case R.id.tv_right:
                clearUnread();
                break;
        }
    }

    private void clearUnread() {
        TLListMessageDaoTool.getInstance().markSentByChatMode(0);
        TLMessageDaoTool.getInstance().markPendingByRoom(0);
        chatList.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent event) {
        if (chatList != null) {
            chatList.addMessage(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLListMsgNotifyEvent event) {
        if (chatList != null) {
            chatList.loadMessages();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onMsgItemClick(TLIMMessage msg) {
        // Only the tapped conversation is marked read.
        chatList.updateMessageState(msg.getTargetUser(), msg.getChatMode());
        TLMessageDaoTool.getInstance().markPendingByGroup(msg.getGroupid(), 0);
        chatList.refresh();
        if (msg.getUserType() > 0) {
            PublicAccountsActivity.startWithUser(getContext(),msg.getTargetUser());
        } else {
            TLMessageActivity.startLiveChat(activity,msg.getTargetUser());
        }
    }
}
