/*
 * Binds one moment into a recycled row and routes the row's clicks. The base constructor finds the
 * shared views and then calls onFindView. The adapter sets presenter and deletable right after
 * construction. bind saves the moment and position, fills the shared views and then hands off to
 * onBindDataToView. Click handlers read the moment and position saved by the last bind: the avatar
 * and name open the author's profile, the other clicks go to the presenter, and each presenter
 * call is skipped while it is null.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLTimeUtil;
import com.weldabex.common.util.TextUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.circle.widget.ClickShowMoreLayout;
import weldabex.com.quokka.common.circle.widget.CommentPopup;
import weldabex.com.quokka.common.circle.widget.CommentWidget;
import weldabex.com.quokka.common.circle.widget.DeleteCommentPopup;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.LikesInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.dynamic.MomentPresenter;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * A moment row of the moments list: the author, text, place and time, the praise names and the
 * comments, with the praise/comment menu and the delete button. Subclasses find and bind the
 * content of their own layout (images, a web card) in onFindView and onBindDataToView.
 */
public abstract class CircleBaseViewHolder extends TLViewHolder implements View.OnClickListener,
        CommentPopup.OnCommentPopupClickListener, DeleteCommentPopup.OnDeleteCommentClickListener {

    private ImageView avatarView;
    private TextView nickView;
    private ClickShowMoreLayout contentView;
    private TextView locationView;
    private TextView timeView;
    private TextView deleteView;
    private View menuButton;
    private TextView praiseView;
    private LinearLayout commentLayout;
    private CommentPopup commentPopup;
    private DeleteCommentPopup deleteCommentPopup;

    /**
     * Set by the adapter after construction, so they still hold null and false inside the
     * constructor and onFindView. moment and itemPosition are rewritten by every bind.
     */
    MomentPresenter presenter;
    boolean deletable;
    MomentsInfo moment;
    int itemPosition;

    /**
     * isHeaderView is accepted so that every holder has the four-argument constructor the adapter
     * looks up by reflection; this class never reads it.
     */
    public CircleBaseViewHolder(Context context, ViewGroup parent, int layoutResId, boolean isHeaderView) {
        super(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        avatarView = (ImageView) findView(R.id.sriv_avatar);
        nickView = (TextView) findView(R.id.tv_nick);
        contentView = (ClickShowMoreLayout) findView(R.id.item_text_field);
        locationView = (TextView) findView(R.id.circle_location_tv);
        timeView = (TextView) findView(R.id.create_time);
        deleteView = (TextView) findView(R.id.tv_delete_moment);
        menuButton = findView(R.id.menu_button);
        praiseView = (TextView) findView(R.id.tv_praise_names);
        commentLayout = (LinearLayout) findView(R.id.ll_comments);
        // The empty row has none of the moment views.
        if (avatarView != null) {
            // Only avatarView is checked, so a layout that has it must also have the name, delete
            // and menu views, or these calls throw.
            avatarView.setOnClickListener(this);
            nickView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            menuButton.setOnClickListener(this);
        }
        // Called from the base constructor, before the subclass's own field initializers run.
        // Values that onFindView stores in fields that have initializers are overwritten right
        // after it returns.
        onFindView(itemView);
    }

    public abstract void onFindView(@NonNull View view);

    public abstract void onBindDataToView(@NonNull MomentsInfo item, int position, int viewType);

    /**
     * The moment and position are saved first because the click handlers read them later. Shared
     * views are filled only when the layout has them. A null moment, which the adapter passes for
     * an out-of-range position, skips both binding steps.
     */
    void bind(MomentsInfo moment, int position, int viewType) {
        this.moment = moment;
        this.itemPosition = position;
        if (moment != null && avatarView != null) {
            bindCommon(moment);
        }
        if (moment != null) {
            onBindDataToView(moment, position, viewType);
        }
    }

    private void bindCommon(MomentsInfo moment) {
        TLImageShowUtil.loadAvatarSimple(moment.getAuthor().getAvatarUrl(), avatarView, moment.getUin());
        nickView.setText(moment.getAuthor().toDisplayName());
        contentView.setOnClickCallback(new MomentsTextExtendCallback(moment));
        contentView.setText(moment.getMsg());
        contentView.setVisibility(TextUtil.isEmpty(moment.getMsg()) ? View.GONE : View.VISIBLE);
        locationView.setText(moment.getPlace());
        locationView.setVisibility(TextUtil.isEmpty(moment.getPlace()) ? View.GONE : View.VISIBLE);
        timeView.setText(TLTimeUtil.formatTimestamp(moment.getTime()));
        // The delete button shows only when the list was built deletable and the moment's uin is
        // the current user's. With deletable false it stays hidden even on the user's own moments.
        deleteView.setVisibility(deletable && TLUserManager.isCurrentUin(moment.getUin()) ? View.VISIBLE : View.GONE);
        bindPraises(moment.getLikesList());
        bindComments(moment.getCommentList());
    }

    private void bindPraises(List<LikesInfo> likes) {
        if (TLListUtils.isEmpty(likes)) {
            praiseView.setVisibility(View.GONE);
            return;
        }
        // Joins the likers' nicknames in list order with a comma and a space; for example, likes
        // from A and B give "A, B".
        StringBuilder names = new StringBuilder();
        for (LikesInfo like : likes) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(like.getNickname());
        }
        praiseView.setText(names);
        praiseView.setVisibility(View.VISIBLE);
    }

    private void bindComments(List<CommentInfo> comments) {
        // Cleared first because the holder is reused for other moments; without this, the previous
        // moment's comment rows would stay above the new ones.
        commentLayout.removeAllViews();
        if (TLListUtils.isEmpty(comments)) {
            commentLayout.setVisibility(View.GONE);
            return;
        }
        for (CommentInfo comment : comments) {
            CommentWidget widget = new CommentWidget(getContext());
            widget.setCommentText(comment);
            // Each widget's handler reads its comment back from the widget, so no index has to be
            // kept per comment row.
            widget.setOnClickListener(this::onCommentWidgetClick);
            commentLayout.addView(widget);
        }
        commentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The user's own comment offers deletion; any other comment starts a reply to it.
     */
    private void onCommentWidgetClick(View v) {
        CommentWidget widget = (CommentWidget) v;
        CommentInfo comment = (CommentInfo) widget.getData();
        if (comment.canDelete()) {
            if (deleteCommentPopup == null) {
                // Created on first use and then reused. The cast requires the holder's context to
                // be an Activity.
                deleteCommentPopup = new DeleteCommentPopup((Activity) getContext());
                deleteCommentPopup.setOnDeleteCommentClickListener(this);
            }
            deleteCommentPopup.showPopup(comment);
        } else if (presenter != null) {
            // A reply passes no anchor view but does pass the clicked widget, the opposite of
            // onCommentClick below, which passes the row view and no widget.
            presenter.onCommentClicked(null, itemPosition, moment.getMomentId(), widget);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sriv_avatar || id == R.id.tv_nick) {
            TLDetailInfoActivity.start(getContext(), moment.getUin());
        } else if (id == R.id.tv_delete_moment) {
            if (presenter != null) {
                presenter.openMoment(getContext(), moment);
            }
        } else if (id == R.id.menu_button) {
            // The popup is built once per holder but gets the current moment on every click, since
            // the holder may since have been rebound to another moment.
            if (commentPopup == null) {
                commentPopup = new CommentPopup(getContext());
                commentPopup.setOnCommentPopupClickListener(this);
            }
            commentPopup.setMomentInfo(moment);
            commentPopup.showPopup(v);
        }
    }

    @Override
    public void onPraiseClick(View v, @NonNull MomentsInfo moment, boolean isPraise) {
        if (presenter != null) {
            // The parameter shadows the moment field, so the id and likes list come from the
            // moment the popup was given.
            presenter.onLikesUpdated(itemPosition, moment.getMomentId(), moment.getLikesList());
        }
    }

    @Override
    public void onCommentClick(View v, @NonNull MomentsInfo moment) {
        if (presenter != null) {
            presenter.onCommentClicked(itemView, itemPosition, moment.getMomentId(), null);
        }
    }

    @Override
    public void onDeleteComment(CommentInfo info) {
        if (presenter != null) {
            // Takes the id from the deleted comment but the comment list from the moment saved by
            // the last bind.
            presenter.onCommentsLoaded(itemPosition, info.getCommentId(), moment.getCommentList());
        }
    }
}
