/*
 * Shows a one-line notice in one of three forms, chosen by constructor. The user form shows a
 * formatted follow notice and reacts to taps. The gift form shows "@refer 赠送了 follows" and hides
 * the avatar. The text form shows plain system text and also hides the avatar. Each form inflates
 * the same layout first through initView. A tap, which is only wired up in the user form, swaps
 * the avatar image, disables the view and posts a TLFollowEvent.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.module.stream.event.TLFollowEvent;

/**
 * Description  关注提示框
 */

public class FollowNoticeView extends LinearLayout implements View.OnClickListener {
    public static final String LOG_TAG = "FollowNoticeView";

    private TextView noticeView;
    private ImageView avatarView;
    private TLUserBase user;

    /**
     * userBase must not be null, because bindUser calls toDisplayName on it.
     */
    public FollowNoticeView(Context context, TLUserBase userBase) {
        super(context);
        this.user = userBase;
        initView();
        bindUser();
    }

    public FollowNoticeView(Context context, String follow, String refer) {
        super(context);
        initView();
        showFollowText(follow, refer);
    }

    private void showFollowText(String follows, String refer) {
        avatarView.setVisibility(GONE);
        String show = "@" + refer + " 赠送了 " + follows;
        noticeView.setText(show);
    }

    public FollowNoticeView(Context context, String text) {
        super(context);
        initView();
        setSysMsg(text);
    }

    private void initView() {
        // Inflating with this view as parent but not attaching gives the child layout params from
        // this LinearLayout before addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.follow_notice, this, false);
        addView(view);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
    }

    private void bindUser() {
        noticeView.setText(String.format(getResources().getString(R.string.follow_notice), user.toDisplayName()));
        // Only the user form registers a click listener, so the other two forms ignore taps.
        setOnClickListener(this);
    }

    private void setSysMsg(String text) {
        avatarView.setVisibility(GONE);
        noticeView.setText(text);
    }

    @Override
    public void onClick(View v) {
        avatarView.setImageResource(R.drawable.added_man);
        // Disabling the view stops further taps from posting the event again. The event carries no
        // user data.
        setEnabled(false);
        // 发出关注事件
        EventBus.getDefault().post(new TLFollowEvent());
    }
}
