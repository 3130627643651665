/*
 * Shows one moment on a detail screen and lets the viewer like or unlike it, comment, remove
 * comments and delete it. Every change is applied first to the single MomentsInfo in momentList,
 * and the adapter is refreshed. A TLMomentEvent is then posted on the default EventBus so other
 * screens can sync, and only after that is the change handed to the presenter. The presenter
 * reports back through the ICircleDetailViewCallback methods, which run the same local-update,
 * refresh and post sequence. Dragging the list past the touch slop closes an open comment box, and
 * keyboard changes scroll the list to the comment anchor.
 */
package weldabex.com.quokka.module.circle.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.weldabex.common.manager.KeyboardControlMnanager;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLParentActivity;
import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.common.event.TLMomentEvent;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.MomentsInfo;

public class TLCircleDetailActivity extends TLParentActivity implements View.OnClickListener, CommentBox.OnCommentSendClickListener, ICircleDetailViewCallback {

    RecyclerView recyclerView;
    CommentBox commentBox;
    CircleDetailViewHelper viewHelper;

    private TextView titleView;

    private TLCircleDetailAdapter adapter;
    /**
     * Holds exactly the one displayed moment once set up, and the adapter keeps this same list
     * object, so every callback reads and edits index 0 in place.
     */
    private List<MomentsInfo> momentList;
    private CircleDetailPresenter presenter;
    /**
     * Id returned by moment.addComment for the most recent locally added comment, kept so
     * onCommentAdded can replace it with the id the presenter reports.
     */
    private String lastCommentId;
    private MomentsInfo moment;

    /**
     * The moment travels as the serializable extra "moment_info", which initData reads back;
     * without it the screen finishes at once.
     */
    public static void start(Context context, MomentsInfo moment) {
        Intent intent = new Intent(context, TLCircleDetailActivity.class);
        intent.putExtra("moment_info", moment);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        // The order matters: initData uses the RecyclerView found in initViews, and the keyboard
        // listener reads commentBox and viewHelper set by the two earlier steps.
        this.initViews();
        this.initData();
        this.initKeyboardListener();
    }

    private void initViews() {
        this.titleView = (TextView) this.findViewById(R.id.tv_title);
        this.titleView.setText(R.string.circle_detail);
        this.recyclerView = (RecyclerView) this.findViewById(R.id.circle_detail_rv);
        this.findViewById(R.id.iv_left).setOnClickListener(this);

        // Hide the comment box once the list is dragged further than the touch slop
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            float lastY = 0;
            float touchSlop = ViewConfiguration.get(TLCircleDetailActivity.this).getScaledTouchSlop();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The distance from the down position is compared against the scaled
                        // touch slop.
                        float dy = event.getY() - lastY;
                        if (Math.abs(dy) > touchSlop) {
                            if (TLCircleDetailActivity.this.commentBox != null && TLCircleDetailActivity.this.commentBox.isShowing()) {
                                TLCircleDetailActivity.this.commentBox.dismissCommentBox();
                            }
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });

        this.viewHelper = new CircleDetailViewHelper(this);
    }

    private void initData() {
        this.momentList = new ArrayList<>();
        this.commentBox = (CommentBox) this.findViewById(R.id.widget_comment);
        this.commentBox.setOnCommentSendClickListener(this);
        this.presenter = new CircleDetailPresenter(this, this);
        this.moment = (MomentsInfo) this.getIntent().getSerializableExtra("moment_info");
        // The early return stops the rest of the setup, which would dereference the missing
        // moment.
        if(this.moment == null) {
            this.finish();
            return;
        }
        this.presenter.setMomentId(this.moment.getMomentId());
        this.momentList.add(this.moment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.adapter = new TLCircleDetailAdapter(this, this.presenter);
        this.recyclerView.setAdapter(this.adapter);
        // Because the adapter stores this list by reference, later edits to the list or its moment
        // need only notifyDataSetChanged.
        this.adapter.setMoments(this.momentList);
        this.presenter.sendPraise(this.moment.getMomentId(), this.moment.getUin());
    }

    private void initKeyboardListener() {
        KeyboardControlMnanager.attach(this, new KeyboardControlMnanager.OnKeyboardStateChangeListener() {
            @Override
            public void onKeyboardChange(int keyboardHeight, boolean isShow) {
                int type = TLCircleDetailActivity.this.commentBox.getCommentType();
                if (isShow) {
                    viewHelper.scrollToAnchor(TLCircleDetailActivity.this.recyclerView, TLCircleDetailActivity.this.commentBox, type);
                } else {
                    viewHelper.scrollToAnchor(TLCircleDetailActivity.this.recyclerView, TLCircleDetailActivity.this.commentBox, type);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }

    @Override
    public void onCommentSend(View v, long msgId, String dst, String content) {
        // Blank text is dropped. An empty dst means a comment on the moment itself (dstUin 0);
        // otherwise dst must be a decimal integer, or parseInt throws.
        if(TextUtil.isEmpty(content)) return;
        int dstUin = 0;
        if(!TextUtil.isEmpty(dst)) {
            dstUin = Integer.parseInt(dst);
        }
        // The comment is added locally first so the list updates immediately, and its local id is
        // remembered for onCommentAdded.
        this.lastCommentId = this.moment.addComment(dstUin, this.moment.getMomentId(), content);
        this.adapter.notifyDataSetChanged();
        this.commentBox.clearDraft(true);
        this.postUpdateEvent();
        this.presenter.sendComment(dstUin, content, this.moment.getUinList());
    }

    @Override
    public void onLikeUpdated() {
        // The like is applied to the shown moment and broadcast before the presenter call, so the
        // UI does not wait on the presenter.
        this.momentList.get(0).setIsPraise(1);
        this.momentList.get(0).addPraise();
        this.adapter.notifyDataSetChanged();
        this.postUpdateEvent();
        this.presenter.sendLaud(this.moment.getMomentId(), this.moment.getUinList(), true);
    }

    @Override
    public void onUnlikeUpdated() {
        this.momentList.get(0).setIsPraise(0);
        this.momentList.get(0).removePraise();
        this.adapter.notifyDataSetChanged();
        this.postUpdateEvent();
        this.presenter.sendLaud(this.moment.getMomentId(), this.moment.getUinList(), false);
    }

    @Override
    public void onCommentClicked(@Nullable View anchorView, int offset, long momentId, @Nullable CommentInfo dst) {
        // A null anchor keeps the previously set anchor view, while the offset is always replaced.
        if (anchorView != null) {
            this.viewHelper.setAnchorView(anchorView);
        }
        this.viewHelper.setOffset(offset);
        this.commentBox.showCommentBox(momentId, dst);
    }

    @Override
    public void onCommentsLoaded(String commentId) {
        // Removes the comment from the shown moment first, then asks the presenter to delete it by
        // moment id and comment id.
        this.momentList.get(0).removeComment(commentId);
        this.adapter.notifyDataSetChanged();
        this.postUpdateEvent();
        this.presenter.deleteComment(this.moment.getMomentId(), commentId, this.moment.getUinList());
    }

    @Override
    public void onDeleteStarted() {
        // The delete event is posted before moment is cleared, since postDeleteEvent reads
        // momentList index 0.
        this.postDeleteEvent();
        this.moment = null;
        this.finish();
    }

    @Override
    public void onCommentAdded(String commentId) {
        // Only the latest send is tracked, so two sends before the first reply would both map onto
        // the second local id.
        this.momentList.get(0).updateCommentId(this.lastCommentId, commentId);
        this.postUpdateEvent();
    }

    @Override
    public void onDetailLoaded(MomentsInfo moment) {
        if (moment == null) {
            return;
        }
        // The list contents are replaced, not the list object, so the adapter's reference stays
        // valid. A null result leaves the current moment shown.
        this.momentList.clear();
        this.momentList.add(moment);
        this.moment = moment;
        this.adapter.setMoments(this.momentList);
        this.postUpdateEvent();
    }

    /**
     * Action 0 marks an update and action 1 (postDeleteEvent) a deletion. Both carry momentList
     * index 0, so the list must be non-empty when called.
     */
    private void postUpdateEvent() {
        TLMomentEvent event = new TLMomentEvent();
        event.setAction(0);
        event.setMoment(this.momentList.get(0));
        EventBus.getDefault().post(event);
    }

    private void postDeleteEvent() {
        TLMomentEvent event = new TLMomentEvent();
        event.setAction(1);
        event.setMoment(this.momentList.get(0));
        EventBus.getDefault().post(event);
    }
}
