/*
 * A LinearLayout that shows a two-sided match header: each side has an avatar, a name, a ticket
 * count, a horizontal row of voter avatars and a win badge, and the middle holds a countdown text
 * and a VoteRateView. init inflates the layout, binds every child once, and then calls
 * setLeft(null) and setRight(null) so both sides start in the waiting-for-mic state. After that
 * the owner pushes all data in through the public setters, and nothing is fetched here. The only
 * state the view owns is the CountDownTimer, which is replaced on each restart and cancelled on
 * detach. Clicks go through onClick, which is always bracketed by the Callback's start and end
 * notifications.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.module.rank.TLVoteActivity;

public class MultiMatchTopView extends LinearLayout implements View.OnClickListener {
    Context context;

    private FrameLayout leftParentLayout;
    private RelativeLayout leftLayout;
    private TLHeadView leftHeadView;
    private TextView leftNameView;
    private TextView leftTicketView;

    TextView timeView;
    private ImageView stateImageView;

    private FrameLayout rightParentLayout;
    private RelativeLayout rightLayout;
    private TLHeadView rightHeadView;
    private TextView rightNameView;
    private TextView rightTicketView;
    private VoteRateView voteRateView;

    private RecyclerView leftVisitorList;
    private TextView watchView;
    private RecyclerView rightVisitorList;

    private ImageView leftWinImage;
    private ImageView rightWinImage;

    private TLMultiVoteAdapter leftAdapter;
    private TLMultiVoteAdapter rightAdapter;

    private CountDownTimer countDownTimer;
    private MultiMatchTopView.Callback callback;


    public MultiMatchTopView(@NonNull Context context) {
        this(context, null);
    }

    public MultiMatchTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiMatchTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly, so the
        // findView lookups below search the inflated tree; every later setter relies on these
        // fields being non-null.
        inflate(this.context, R.layout.multi_top_match, this);
        leftParentLayout = (FrameLayout) ResourcesUtil.findView(this, R.id.match_left_parent_lay);
        leftLayout = (RelativeLayout) ResourcesUtil.findView(this, R.id.match_left_lay);
        // Both head layouts register this view as listener, but onClick has no case for them, so
        // tapping a head only fires the callback start/end pair.
        leftLayout.setOnClickListener(this);
        leftHeadView = (TLHeadView) ResourcesUtil.findView(this, R.id.match_left_head_iv);
        leftNameView = (TextView) ResourcesUtil.findView(this, R.id.match_left_name_tv);
        leftTicketView = (TextView) ResourcesUtil.findView(this, R.id.match_left_ticket_tv);

        stateImageView = (ImageView) ResourcesUtil.findView(this, R.id.match_state_iv);
        timeView = (TextView) ResourcesUtil.findView(this, R.id.match_time_tv);

        rightParentLayout = (FrameLayout) ResourcesUtil.findView(this, R.id.match_right_parent_lay);
        rightLayout = (RelativeLayout) ResourcesUtil.findView(this, R.id.match_right_lay);
        rightLayout.setOnClickListener(this);
        rightHeadView = (TLHeadView) ResourcesUtil.findView(this, R.id.match_right_head_iv);
        rightNameView = (TextView) ResourcesUtil.findView(this, R.id.match_right_name_tv);
        rightTicketView = (TextView) ResourcesUtil.findView(this, R.id.match_right_ticket_tv);
        voteRateView = (VoteRateView) ResourcesUtil.findView(this, R.id.match_rate);

        leftVisitorList = (RecyclerView) ResourcesUtil.findView(this, R.id.match_visitor_left_rv);
        watchView = (TextView) ResourcesUtil.findView(this, R.id.match_visitor_watch_tv);
        rightVisitorList = (RecyclerView) ResourcesUtil.findView(this, R.id.match_visitor_right_rv);

        leftWinImage = (ImageView) ResourcesUtil.findView(this, R.id.iv_left_win);
        rightWinImage = (ImageView) ResourcesUtil.findView(this, R.id.iv_right_win);

        // Each side gets its own adapter and horizontal layout manager. onClick later reads the
        // adapter contents to decide which users the vote screen receives.
        leftAdapter = new TLMultiVoteAdapter(context);
        LinearLayoutManager leftLayoutManager = new LinearLayoutManager(context);
        leftLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        leftVisitorList.setLayoutManager(leftLayoutManager);
        leftVisitorList.setAdapter(leftAdapter);

        rightAdapter = new TLMultiVoteAdapter(context);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(context);
        rightLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rightVisitorList.setLayoutManager(rightLayoutManager);
        rightVisitorList.setAdapter(rightAdapter);

        findViewById(R.id.match_visitor_left_lay).setOnClickListener(this);
        findViewById(R.id.match_visitor_right_lay).setOnClickListener(this);

        // Runs the null branch of both setters, so the names show the waiting string, the avatars
        // are cleared and the tickets read 0 before any data arrives.
        setLeft(null);
        setRight(null);
    }

    @Override
    public void onClick(View v) {
        // The start and end notifications wrap the switch, so a callback sees both even when the
        // view id matches no case.
        notifyClickStart();

        switch (v.getId()) {
            case R.id.match_visitor_left_lay:
                // Hands the vote screen getFirstUsers(50) from the side that was tapped, so the
                // list comes from whatever setLeftVoteUsers or setRightVoteUsers last supplied.
                TLVoteActivity.start(context, leftAdapter.getFirstUsers(50));
                break;
            case R.id.match_visitor_right_lay:
                TLVoteActivity.start(context, rightAdapter.getFirstUsers(50));
                break;

        }
        notifyClickEnd();
    }

    /**
     * Passing resource 0 removes the background, which clears either highlight set by
     * highlightLeft or highlightRight.
     */
    public void resetBackgrounds() {
        leftParentLayout.setBackgroundResource(0);
        rightParentLayout.setBackgroundResource(0);
    }

    public void setLeft(ChatMicUser chatMicUser) {
        // A null user resets this side to the waiting state. A non-null user updates only the name
        // and head, and leaves the ticket count as it was.
        if (null == chatMicUser) {
            setLeftName(R.string.multi_wait_mic);
            setLeftHead(null, 0);
            setLeftTicket(0);
            return;
        }
        String id = String.valueOf(chatMicUser.uin);
        // Falls back to the numeric uin as text when the nickname is empty, so the name view never
        // goes blank for a real user.
        String name = TextUtils.isEmpty(chatMicUser.userNick) ? id : chatMicUser.userNick;
        String icon = TLUrlManager.buildAvatarUrl(TLUserManager.getPlatformIdInt(), id, chatMicUser.customface, false);
        setLeftName(TLStringUtils.maskArabic(name));
        setLeftHead(icon, chatMicUser.uin);
    }

    public void setRight(ChatMicUser chatMicUser) {
        if (null == chatMicUser) {
            setRightName(R.string.multi_wait_mic);
            setRightHead(null, 1);
            setRightTicket(0);
            return;
        }
        String id = String.valueOf(chatMicUser.uin);
        String name = TextUtils.isEmpty(chatMicUser.userNick) ? id : chatMicUser.userNick;
        String icon = TLUrlManager.buildAvatarUrl(TLUserManager.getPlatformIdInt(), id, chatMicUser.customface, false);
        setRightName(TLStringUtils.maskArabic(name));
        setRightHead(icon, chatMicUser.uin);
    }

    /**
     * Highlighting one side always clears the other, so at most one side shows a selection
     * background.
     */
    public void highlightLeft() {
        leftParentLayout.setBackgroundResource(R.drawable.img_pk_select_yellow);
        rightParentLayout.setBackgroundResource(0);
    }

    public void setLeftHead(String url, long id) {
        leftHeadView.setAvatar(url, id, false);
    }

    /**
     * Accepts either a string resource id (Integer) or literal text (String). Any other type, null
     * included, is ignored and the previous text stays.
     */
    public void setLeftName(Object name) {
        if (name instanceof Integer) {
            leftNameView.setText(context.getString((int) name));
        } else if (name instanceof String)
            leftNameView.setText((String) name);
    }

    public void setLeftTicket(long ticket) {
        // The ticket is turned into a string before it is substituted into the ticket_num format,
        // so the resource's placeholder receives text.
        leftTicketView.setText(String.format(context.getString(R.string.ticket_num), "" + ticket));
    }

    public void highlightRight() {
        leftParentLayout.setBackgroundResource(0);
        rightParentLayout.setBackgroundResource(R.drawable.img_pk_select_red);
    }

    public void setRightHead(String url, long id) {
        rightHeadView.setAvatar(url, id, false);
    }

    public void setRightName(Object name) {
        if (name instanceof Integer) {
            rightNameView.setText(context.getString((int) name));
        } else if (name instanceof String)
            rightNameView.setText((String) name);
    }

    public void setRightTicket(long ticket) {
        rightTicketView.setText(String.format(context.getString(R.string.ticket_num), "" + ticket));
    }

    /**
     * refresh must follow both counts so the rate view redraws with the new pair rather than with
     * one stale side.
     */
    public void setVoteCounts(int left, int right) {
        voteRateView.setCountLeft(left);
        voteRateView.setCountRight(right);
        voteRateView.refresh();
    }

    public void setWatchNumber(long number) {
        // The count goes through TLStringUtils.formatWanCn before it fills the chat_audiences
        // format.
        watchView.setText(String.format(context.getString(R.string.chat_audiences), TLStringUtils.formatWanCn(number)));
    }

    public void setLeftVoteUsers(List<ChatMicUser> users) {
        leftAdapter.setUsers(users);
    }

    public void setRightVoteUsers(List<ChatMicUser> users) {
        rightAdapter.setUsers(users);
    }

    // second: remaining time in seconds, shown as mm:ss
    public void startCountDown(long second) {
        if (0 == second) {
            timeView.setText(context.getString(R.string.till_end) + "00:00");
            return;
        } else {
            timeView.setText(context.getString(R.string.till_end) + formatMinutes(second) + ":" + formatSeconds(second));
        }
        // Cancelling the previous timer before creating a new one keeps two timers from writing to
        // timeView at the same time.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59999 ms left shows as 59 seconds, i.e. 00:59.
                long t = millisUntilFinished / 1000;
                timeView.setText(context.getString(R.string.till_end) + formatMinutes(t) + ":" + formatSeconds(t));
            }

            @Override
            public void onFinish() {
                timeView.setText(context.getString(R.string.till_end) + "00:00");
            }
        };
        countDownTimer.start();
    }

    /**
     * Takes the minutes within the hour and zero-pads them to two digits. For 3725 seconds, 3725 %
     * 3600 = 125 and 125 / 60 = 2, giving "02". Whole hours are dropped, so 1:02:05 is shown as
     * 02:05.
     */
    final String formatMinutes(long value) {
        long t = value % 3600 / 60;
        String result = t + "";
        if (t < 10) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * Takes the seconds within the minute, zero-padded to two digits. For 3725, 3725 % 60 = 5
     * gives "05".
     */
    final String formatSeconds(long value) {
        long t = value % 60 / 1;
        String result = t + "";
        if (t < 10) {
            result = "0" + result;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer once the view leaves the window, so no tick keeps updating a detached
        // view.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Hiding uses GONE rather than INVISIBLE, so a hidden badge takes no layout space.
     */
    public void setLeftWinVisiable(boolean visiable) {
        if (visiable) {
            leftWinImage.setVisibility(VISIBLE);
        } else {
            leftWinImage.setVisibility(GONE);
        }
    }

    public void setRightWinVisiable(boolean visiable) {
        if (visiable) {
            rightWinImage.setVisibility(VISIBLE);
        } else {
            rightWinImage.setVisibility(GONE);
        }
    }

    public void setCallback(MultiMatchTopView.Callback callback) {
        this.callback = callback;
    }

    private void notifyClickStart() {
        if (callback != null) {
            callback.onClickStart();
        }
    }

    private void notifyClickEnd() {
        if (callback != null) {
            callback.onClickEnd();
        }
    }

    /**
     * Lets the owner run code before and after every click this view handles, whatever the target.
     */
    public interface Callback {
        public void onClickStart();
        public void onClickEnd();
    }
}
