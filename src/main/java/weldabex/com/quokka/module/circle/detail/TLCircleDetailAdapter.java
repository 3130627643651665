/*
 * Binds each MomentsInfo in its list, in practice the single moment of the detail screen, to a
 * card showing author, text, images, time, location, liker avatars and comments. Each bind looks
 * up the viewer's relation to the author, and together with whether the viewer is the author, that
 * relation decides whether the like, comment and menu areas appear at all. The inner view holder
 * handles the clicks. The menu opens a CommentPopup whose like and comment actions go to
 * CircleDetailPresenter. Comment rows open a delete popup or start a reply, avatars and names open
 * TLDetailInfoActivity, and images open PhotoBrowseActivity. The moment list is held by reference,
 * so the owner can edit it and just call notifyDataSetChanged.
 */
package weldabex.com.quokka.module.circle.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.circle.widget.ClickShowMoreLayout;
import weldabex.com.quokka.common.circle.widget.CommentPopup;
import weldabex.com.quokka.common.circle.widget.DeleteCommentPopup;
import weldabex.com.quokka.common.model.CommentInfo;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.PhotoBrowseInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.dynamic.PhotoBrowseActivity;
import weldabex.com.quokka.module.dynamic.adapter.InnerContainerAdapter;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoPresenter;

public class TLCircleDetailAdapter extends TLRecyclerAdapter {
    Context context;
    private List<MomentsInfo> moments;
    private CircleDetailPresenter presenter;
    /**
     * Set from DeviceUtils.isEnglishLocale and used only by formatTime to choose its date layout.
     */
    private boolean isWideScreen;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CircleDetailViewHolder) holder, position);
    }

    public TLCircleDetailAdapter(Context context, CircleDetailPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.moments = new ArrayList<>();
        this.isWideScreen = DeviceUtils.isEnglishLocale();
    }

    /**
     * HTML-escapes user text so Html.fromHtml shows it literally, e.g. "a<b" becomes "a&lt;b".
     * Null passes through as null.
     */
    private static String htmlText(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * A new TLDetailInfoPresenter is created for every call, and bind calls this on every bind, so
     * the relation is never cached.
     */
    private int getFriendRelation(int uin){
        TLDetailInfoPresenter mPresenter = new TLDetailInfoPresenter();
        return mPresenter.getFriendStatus(uin);
    }

    /**
     * A null list is ignored. Otherwise the given list is kept as is, not copied, and the whole
     * list is redrawn.
     */
    public void setMoments(List<MomentsInfo> moments) {
        if(moments == null){
            return;
        }
        this.moments = moments;
        this.notifyDataSetChanged();
    }

    public CircleDetailViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_detail, parent, false);
        return new CircleDetailViewHolder(view);
    }

    public void bindItem(CircleDetailViewHolder item, int position) {
        item.bind(moments.get(position));
    }

    @Override
    public int getItemCount() {
        return moments.size();
    }

    /**
     * One holder per card. It is the click listener for the card's own views, the image grid, the
     * comment menu popup and the delete-comment popup, and every action works on the moment from
     * the last bind.
     */
    class CircleDetailViewHolder extends TLViewHolder implements View.OnClickListener, PhotoContents.OnItemClickListener, CommentPopup.OnCommentPopupClickListener, DeleteCommentPopup.OnDeleteCommentClickListener {

        ImageView avatarView;
        TextView nickView;
        ClickShowMoreLayout contentView;
        PhotoContents imageContainer;
        TextView locationView;
        TextView timeView;
        TextView deleteView;
        InnerContainerAdapter imageAdapter;
        FrameLayout menuButton;
        ImageView menuImage;
        LinearLayout praiseLayout;
        FlexboxLayout praiseFlexLayout;
        LinearLayout commentLayout;
        LinearLayout commentFlexLayout;
        View dividerView;
        MomentsInfo moment;
        int relation;
        CommentPopup commentPopup;
        DeleteCommentPopup deleteCommentPopup;

        public CircleDetailViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (ImageView) this.findView(R.id.sriv_avatar);
            this.nickView = (TextView) this.findView(R.id.tv_nick);
            this.contentView = (ClickShowMoreLayout) this.findView(R.id.item_text_field);
            this.imageContainer = (PhotoContents) this.findView(R.id.circle_image_container);
            this.locationView = (TextView) this.findView(R.id.circle_location_tv);
            this.timeView = (TextView) this.findView(R.id.create_time);
            this.deleteView = (TextView) this.findView(R.id.tv_delete_moment);
            this.menuButton = (FrameLayout) this.findView(R.id.menu_button);
            this.menuImage = (ImageView) this.findView(R.id.menu_img);
            this.praiseLayout = (LinearLayout) this.findView(R.id.circle_detail_praise_lay);
            this.praiseFlexLayout = (FlexboxLayout) this.findView(R.id.circle_detail_flex_lay);
            this.commentLayout = (LinearLayout) this.findView(R.id.circle_detail_comment_lay);
            this.commentFlexLayout = (LinearLayout) this.findView(R.id.circle_detail_comment_flex_lay);
            this.dividerView = this.findView(R.id.circle_detail_dot_line);
            this.avatarView.setOnClickListener(this);
            this.nickView.setOnClickListener(this);
            this.imageContainer.setmOnItemClickListener(this);
            this.deleteView.setOnClickListener(this);
            this.menuButton.setOnClickListener(this);
            // Each holder gets its own pair of popups. The cast for DeleteCommentPopup requires
            // the holder's context to be an Activity.
            if (this.commentPopup == null) {
                this.commentPopup = new CommentPopup(TLCircleDetailAdapter.this.context);
                this.commentPopup.setOnCommentPopupClickListener(this);
            }
            if (this.deleteCommentPopup == null ) {
                this.deleteCommentPopup = new DeleteCommentPopup((Activity)this.getContext());
                this.deleteCommentPopup.setOnDeleteCommentClickListener(this);
            }
        }

        public void bind(MomentsInfo moment) {
            this.moment = moment;
            this.relation = TLCircleDetailAdapter.this.getFriendRelation(moment.getUin());
            TLUserBase author = moment.getAuthor();
            TLImageShowUtil.loadAvatarSimple(author.getAvatarUrl(), this.avatarView, author.numUin());
            this.nickView.setText(moment.getAuthor().toDisplayName());
            this.contentView.setText(moment.getMsg());
            this.contentView.setVisibility(TextUtil.isEmpty(moment.getMsg()) ? View.GONE : View.VISIBLE);
            // The image adapter is created on the first bind and afterwards only given new images,
            // so the container keeps one adapter across rebinds.
            if (this.imageAdapter == null) {
                this.imageAdapter = new InnerContainerAdapter(TLCircleDetailAdapter.this.context, moment.getImageList());
                this.imageContainer.setAdapter(this.imageAdapter);
            } else {
                this.imageAdapter.setImages(moment.getImageList());
            }
            this.timeView.setText(formatTime(moment.getTime()));
            this.deleteView.setVisibility(TLUserManager.isCurrentUin(moment.getUin()) ? View.VISIBLE : View.GONE);
            // Interaction is hidden for a stranger's moment with relation 0, and for any moment
            // with relation 2, including the viewer's own. For example, the viewer's own moment
            // with relation 1 falls into the last branch and shows everything.
            if (!TLUserManager.isCurrentUin(this.moment.getUin()) && this.relation == 0) {
                this.menuButton.setVisibility(View.GONE);
                this.praiseLayout.setVisibility(View.GONE);
                this.commentLayout.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.GONE);
            } else if (this.relation == 2) {
                this.menuButton.setVisibility(View.GONE);
                this.praiseLayout.setVisibility(View.GONE);
                this.commentLayout.setVisibility(View.GONE);
                this.dividerView.setVisibility(View.GONE);
            } else {
                this.menuButton.setVisibility(View.VISIBLE);
                this.praiseLayout.setVisibility(View.VISIBLE);
                this.commentLayout.setVisibility(View.VISIBLE);
                this.dividerView.setVisibility(View.VISIBLE);
                renderPraises();
                renderComments();
                // The divider separates likes from comments, so it appears only when both lists
                // are non-empty. With 2 likes and 0 comments it is hidden.
                if(moment.getLikesList() == null || moment.getLikesList().size() == 0 || moment.getCommentList() == null || moment.getCommentList().size() == 0) {
                    this.dividerView.setVisibility(View.GONE);
                } else {
                    this.dividerView.setVisibility(View.VISIBLE);
                }
            }

            if(TextUtil.isEmpty(moment.getPlace())) {
                this.locationView.setVisibility(View.GONE);
            } else {
                this.locationView.setText(moment.getPlace());
                this.locationView.setVisibility(View.VISIBLE);
            }
        }

        void renderPraises() {
            // An empty list hides the whole area and returns before clearing, so old avatars stay
            // attached but out of sight.
            if (this.moment.getLikesList() == null || this.moment.getLikesList().size() == 0) {
                this.praiseLayout.setVisibility(View.GONE);
                return;
            }
            // Clearing first keeps a rebind from stacking a second set of avatars.
            this.praiseFlexLayout.removeAllViews();
            for (int i = 0; i < this.moment.getLikesList().size(); ++i) {
                SelectableRoundedImageView iv = new SelectableRoundedImageView(TLCircleDetailAdapter.this.context);
                LinearLayout.LayoutParams filterParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each avatar is a 32dp square with 3dp margins on all sides, so it takes a 38dp
                // slot in the flex row.
                filterParam.width = PixelsUtils.dp2px(TLCircleDetailAdapter.this.context, 32);
                filterParam.height = PixelsUtils.dp2px(TLCircleDetailAdapter.this.context, 32);
                int padding = PixelsUtils.dp2px(TLCircleDetailAdapter.this.context, 3);
                filterParam.setMargins(padding, padding, padding, padding);
                iv.setLayoutParams(filterParam);
                TLImageShowUtil.loadAvatarSimple(this.moment.getLikesList().get(i).getUserInfo().getAvatarUrl(), iv, this.moment.getLikesList().get(i).getUserInfo().numUin());
                iv.setCornerRadiiDP(4, 4, 4, 4);
                // The liker's uin is stored on the view and cast back to int when the avatar is
                // tapped.
                iv.setTag(R.id.momentinfo_data_tag_id, this.moment.getLikesList().get(i).getUin());
                iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TLDetailInfoActivity.start(TLCircleDetailAdapter.this.context,(int)v.getTag(R.id.momentinfo_data_tag_id));
                    }
                });
                this.praiseFlexLayout.addView(iv);
            }
            this.praiseLayout.setVisibility(View.VISIBLE);
        }

        void renderComments() {
            if (this.moment.getCommentList() == null || this.moment.getCommentList().size() == 0) {
                this.commentLayout.setVisibility(View.GONE);
                return;
            }
            this.commentFlexLayout.removeAllViews();
            for (int i = 0; i < this.moment.getCommentList().size(); ++i) {
                // Each comment row is inflated fresh and added under commentFlexLayout, which was
                // emptied just above.
                View view = LayoutInflater.from(TLCircleDetailAdapter.this.context).inflate(R.layout.item_circle_comment, null);
                SelectableRoundedImageView headIv = (SelectableRoundedImageView)view.findViewById(R.id.comment_head_iv);
                TextView nameTv = (TextView)view.findViewById(R.id.comment_name_tv);
                TextView timeTv = (TextView)view.findViewById(R.id.comment_time_tv);
                TextView contentTv= (TextView)view.findViewById(R.id.comment_content_tv);
                CommentInfo comment = this.moment.getCommentList().get(i);
                TLImageShowUtil.loadAvatarSimple(TLUrlManager.getAvatarUrlForPid(comment.getUin(), comment.getCustomface(), false), headIv, comment.getUin());
                nameTv.setText(comment.getNickname());
                timeTv.setText(formatTime(comment.getTime()));

                // A dstUin of 0 marks a comment on the moment, formatted with the content only.
                // Otherwise it is a reply, and the target's nickname also fills the string. Both
                // values are escaped before HTML parsing.
                if (comment.getDstUin() == 0) {
                    contentTv.setText(Html.fromHtml(TLCircleDetailAdapter.this.context.getString(R.string.circle_comment_to_moment, htmlText(comment.getContent()))));
                } else {
                    contentTv.setText(Html.fromHtml(TLCircleDetailAdapter.this.context.getString(R.string.circle_comment_to_comment, htmlText(comment.getDstNickname()), htmlText(comment.getContent()))));
                }
                // The avatar and name carry the commenter's uin, and the row carries the whole
                // CommentInfo. onClick reads these tags according to the view id.
                headIv.setTag(R.id.momentinfo_data_tag_id, comment.getUin());
                nameTv.setTag(R.id.momentinfo_data_tag_id, comment.getUin());

                RelativeLayout item = (RelativeLayout)view.findViewById(R.id.circle_comment_lay);

                item.setTag(R.id.momentinfo_data_tag_id,comment);
                item.setOnClickListener(this);
                headIv.setOnClickListener(this);
                nameTv.setOnClickListener(this);
                this.commentFlexLayout.addView(view);
            }
            this.commentLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClick(ImageView imageView, int posotion) {
            // Nothing opens when no valid browse info can be built from the moment's images and
            // their on-screen rects.
            PhotoBrowseInfo info = PhotoBrowseInfo.create(this.moment.getImgs(), this.imageContainer.getContentViewsDrawableRects(), posotion);
            if (info == null || !info.isValided()) {
                return;
            }

            Intent intent = new Intent(this.getContext(), PhotoBrowseActivity.class);
            intent.putExtra("photoinfo", info);
            this.getContext().startActivity(intent);
        }

        @Override
        public void onPraiseClick(View v, @NonNull MomentsInfo moment, boolean isPraise) {
            if (isPraise) {
                // A true isPraise goes to onLikesUpdated and false to onLikesLoaded, each with the
                // holder position and the moment's current likes list.
                TLCircleDetailAdapter.this.presenter.onLikesUpdated(this.getAdapterPosition(), moment.getMomentId(), moment.getLikesList());
            } else {
                TLCircleDetailAdapter.this.presenter.onLikesLoaded(this.getAdapterPosition(), moment.getMomentId(), moment.getLikesList());
            }
        }

        @Override
        public void onCommentClick(View v, @NonNull MomentsInfo moment) {
            // The whole card is the anchor, and a null target means the new comment is on the
            // moment rather than a reply.
            TLCircleDetailAdapter.this.presenter.onCommentClicked(this.itemView, this.getPosition(),moment.getMomentId(), null);
        }

        @Override
        public void onDeleteComment(CommentInfo info) {
            // Only the comment id identifies what to remove. The position is fixed at 0 and no
            // list is passed.
            TLCircleDetailAdapter.this.presenter.onCommentsLoaded(0, info.getCommentId(), (List) null);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete_moment:{
                    // The delete label hands the bound moment to the presenter's openMoment,
                    // together with the tapped view's context.
                    TLCircleDetailAdapter.this.presenter.openMoment(v.getContext(), this.moment);
                    break;
                }
                case R.id.circle_comment_lay:
                {
                    CommentInfo dst = (CommentInfo) v.getTag(R.id.momentinfo_data_tag_id);
                    // A comment that canDelete allows opens the delete popup. Any other comment
                    // starts a reply anchored at its row, passing dst.getMsgId as the moment id.
                    if (dst.canDelete()) {
                        this.deleteCommentPopup.showPopup(dst);
                    } else {
                        TLCircleDetailAdapter.this.presenter.onCommentClicked(v, this.getPosition(), dst.getMsgId(), dst);
                    }
                    break;
                }
                case R.id.sriv_avatar:
                case R.id.tl_head:
                case R.id.tv_nick:{
                    // Avatar, tl_head and nickname taps all open the profile of the moment's
                    // author.
                    TLDetailInfoActivity.start(TLCircleDetailAdapter.this.context, this.moment.getUin());
                    break;
                }
                case R.id.menu_button: {
                    // The popup gets the current moment before showing, so its like and comment
                    // actions act on this card.
                    this.commentPopup.setMomentInfo(this.moment);
                    this.commentPopup.showPopup(this.menuImage);
                    break;
                }
                case R.id.comment_head_iv:
                case R.id.comment_name_tv: {
                    // These views carry the commenter's uin from renderComments, not the moment
                    // author's.
                    TLDetailInfoActivity.start(TLCircleDetailAdapter.this.context, (int)v.getTag(R.id.momentinfo_data_tag_id));
                    break;
                }
            }
        }

        /**
         * Today gives hour and minute only. Otherwise, when isWideScreen is false, yesterday uses
         * the circle_time_yesterday string and older times use formatDateTimeMinute. When
         * isWideScreen is true, the day, month abbreviation and time are joined.
         */
        private String formatTime(long timeStamps) {
            // The DateUtils helpers used here take the timestamp as its decimal string, except
            // formatDateTimeMinute, which takes the long.
            int day = DateUtils.getDayOfMonth(timeStamps + "");
            String dayStr = "" + day;
            // The day is zero-padded to two digits: day 5 becomes "05" and day 12 stays "12".
            if (day < 10) {
                dayStr = "0" + dayStr;
            }
            int month = DateUtils.getMonthOfYear(timeStamps + "");
            if (DateUtils.isToday(timeStamps + "")) {
                return DateUtils.formatHourMinute(timeStamps + "");
            } else if (!TLCircleDetailAdapter.this.isWideScreen) {
                if (DateUtils.isYesterday(timeStamps + "")) {
                    return TLCircleDetailAdapter.this.context.getString(R.string.circle_time_yesterday, DateUtils.formatHourMinute(timeStamps + ""));
                } else {
                    return DateUtils.formatDateTimeMinute(timeStamps);
                }
            } else {
                // The day and month are separated by a space and the time by a tab, e.g. "05", the
                // month abbreviation, a tab, then the hour and minute.
                return dayStr + " " + DateUtils.getMonthAbbreviation(month) + "\t" + DateUtils.formatHourMinute(timeStamps + "");
            }
        }
    }
}
