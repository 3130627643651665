/*
 * Binds one joke-feed row to its views, whether the row is an ad entry, a plain joke, or a quoted
 * joke with the user's own comment, and routes taps on its buttons to an external
 * ItemButtonCallback. The constructor finds every view and attaches the shared click handler. A
 * caller then uses the bind methods and follow setters for each position, and each bind stores the
 * current Funny in a field that later clicks and the double-tap praise listener read. Rich text
 * comes from a JSON list of JokeClickableText entries, which JokeTextUtil turns into links. Views
 * keep whatever a bind does not reset, so each bind resets the views it depends on.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.BaseOnDoubleClickListener;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;
import com.weldabex.web.TLWebViewActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.ADInfo;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.FunnyDetailPageBean;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.widget.ImageText;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;
import weldabex.com.quokka.module.joke.widget.PraiseAnimationWindow;

/**
 * Acts as its own OnClickListener for the row's buttons and dispatches each tap by view id in
 * onClick.
 */
public class JokeListBaseViewHolder extends JokeBaseViewHolder implements View.OnClickListener {

    public static boolean sShowRecommendFlag = false;
    protected LinearLayout topLayout;
    protected LinearLayout bottomLayout;
    protected SelectableRoundedImageView headImage;
    protected TextView nameText;
    protected TextView descText;
    protected ImageText praiseButton;
    protected ImageText commentButton;
    protected ImageText shareButton;
    protected TextView statusText;
    protected ImageText recommendButton;
    protected ImageView deleteButton;
    protected TextView commentText;
    /**
     * Receives every button action; while it is null, onClick ignores all taps, including taps on
     * the ad image and the quoted-joke area.
     */
    protected JokeListBaseViewHolder.ItemButtonCallback buttonCallback;
    /**
     * Set together with detailPageBean by setJumpCallback; when it is null, a tap on the original
     * area opens the detail screen through openDetail instead.
     */
    protected JokeListBaseViewHolder.JumpToDetailCallback jumpCallback;
    protected FunnyDetailPageBean detailPageBean;
    private TextView followText;
    private ImageView moreInfoIcon;
    private RelativeLayout originalLayout;
    /**
     * Read only by bindFunny3; when true, that bind shows the recommend count, the delete button
     * and the review status badge.
     */
    private boolean recommendMode;
    /**
     * Last bound item, written by bindAdInfo, bindFunny3 and bindFunny, and read by clicks,
     * openDetail, bindComment, bindFollowVisibility and the double-tap listener.
     */
    private Funny funny;
    private FrameLayout godCommentLayout;
    private SelectableRoundedImageView godAvatar;
    private TextView godNameText;
    private TextView godContentText;
    private ImageText commentPraiseButton;
    private TextView adText;
    private ImageView adImage;
    /**
     * When true, bindFunny3 shows the delete button as its final step, whatever recommendMode is.
     */
    private boolean godCommentVisible;
    //关注按钮显示状态
    private boolean followed;
    /**
     * Kept so the double-tap listener can forward a single tap to the whole row.
     */
    protected View itemView;

    public JokeListBaseViewHolder(View view) {
        // Views must be found before listeners are attached, because both binding steps
        // dereference the fields that initViews fills.
        super(view);
        itemView = view;
        initViews(view);
        bindClickListeners();

        bindPraiseListener();
    }


    private void bindClickListeners() {
        // Covers ten views; the ad image gets its listener only in showAdImage, and
        // commentPraiseButton is attached again in bindGodComment.
        deleteButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        commentPraiseButton.setOnClickListener(this);
        moreInfoIcon.setOnClickListener(this);
        originalLayout.setOnClickListener(this);
    }


    protected void bindPraiseListener() {

        // Each call installs a new PraiseDoubleClickListener with its own PraiseAnimationWindow,
        // so rows that bindAdInfo stripped regain double-tap praise when bindFunny3 runs.
        descText.setOnClickListener(new PraiseDoubleClickListener(getContext()));
    }


    public void bindAdInfo(Funny funny) {
        // The item is stored before the null check, so getFunny and onClick see it even when there
        // is no ad info and the views are left untouched.
        ADInfo info = funny.getADInfo();
        this.funny = funny;
        if (info == null) {
            return;
        }
        adText.setVisibility(View.GONE);
        TLImageShowUtil.loadAvatarSimple(info.getIconUrl(), headImage, 0L);
        nameText.setText(info.getUserNick());
        String desc = info.getContent();
        // Empty ad content hides the description, but the text is still set below so the old text
        // does not linger.
        if (TextUtil.isEmpty(desc)) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
        }
        descText.setText(desc);
        // Hiding the bottom bar and removing the description listener means an ad row has no
        // praise, comment or share controls; bindFunny3 restores both.
        bottomLayout.setVisibility(View.GONE);
        descText.setOnClickListener(null);
    }

    public void showAdImage(String url, String tag) {
        adImage.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        // Sizes the image to 16:9 of the screen width with integer math: a 1080px-wide screen
        // gives 1080*9/16 = 9720/16 = 607 after truncating 607.5.
        params.height = PixelsUtils.getScreenWidth(getContext()) * 9 / 16;
        adImage.setLayoutParams(params);
        TLImageShowUtil.loadImageCached(url, adImage);
        // Ad image taps reach onClick only after this call has run.
        adImage.setOnClickListener(this);
    }

    public void bindFunny3(@NonNull Funny funny) {
        // Undoes what bindAdInfo and showAdImage may have left on this view before the joke
        // content is bound.
        adText.setVisibility(View.GONE);
        adImage.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
        bindPraiseListener();


        this.funny = funny;

        String myComment = funny.getMyComment();
        // The quote layout is used when the item refers to an original joke (id above 0) or
        // carries my comment; otherwise the plain content goes in descText and commentText is
        // hidden.
        if (funny.getOriginalId() > 0 || TextUtil.isNotEmpty(myComment)) {
            //引用的笑话
            TLUserBase user = funny.getOriginalUser();
            //是否评论
            if (TextUtil.isNotEmpty(myComment)) {
                // With my comment present, the "@" prefix names the item's own user instead of the
                // original author.
                user = this.funny.getUser();
            }
            //@+原笑话昵称进行富文本
            String clickableStr = user == null ? "" : "@" + user.getName();
            //点击@+原笑话昵称跳转人个人详情页
            JokeClickableText information = user == null ? null : new JokeClickableText(1, user.numUin(), clickableStr);
            // Example: a user named Ann with original content "hi" gives "@Ann: hi", and the
            // prepended clickable (type 1, Ann's numUin) links "@Ann"; with no user there is no
            // prefix and no extra link.
            CharSequence originalContent = buildRichTextWithClickable((user == null ? "" : clickableStr + ": ") + funny.getOriginalContent()
                    , funny.getOriginalAttachInfo(), information);
            descText.setText(originalContent);
            descText.setTextColor(ContextCompat.getColor(getContext(), R.color.joek_item_bg));
            originalLayout.setBackgroundResource(R.color.instead_fragment_bg);
            //原笑话增加了我的评论
            if (TextUtil.isNotEmpty(myComment)) {
                topLayout.setVisibility(View.GONE);
                commentText.setVisibility(View.VISIBLE);
                // With my comment, the header row is hidden and commentText shows my comment with
                // its own attach info; otherwise it shows the item's own content.
                commentText.setText(buildRichText("我评论了：" + myComment, funny.getAttachInfo()));
            } else {    //原笑话没有我的评论
                topLayout.setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(buildRichText(funny.getContent(), funny.getAttachInfo()));
            }
        } else {
            descText.setText(buildRichText(funny.getContent(), funny.getAttachInfo()));
            commentText.setVisibility(View.GONE);
            originalLayout.setBackgroundColor(Color.WHITE);
        }

        // Visibility is decided from the text actually set, so a quote with empty content and no
        // user hides descText.
        if (TextUtil.isEmpty(descText.getText())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setVisibility(View.VISIBLE);
        }

        int commentNum = funny.getCommentNum();
        // A zero count shows the label string instead of "0"; other counts go through formatWanCn.
        // The share count below follows the same rule.
        if (commentNum == 0) {
            commentButton.setText(R.string.joke_item_bottom_comment);
        } else {
            commentButton.setText(TLStringUtils.formatWanCn(commentNum));
        }
        int shareNum = funny.getShareNum();
        if (shareNum == 0) {
            shareButton.setText(R.string.joke_item_bottom_share);
        } else {
            shareButton.setText(TLStringUtils.formatWanCn(shareNum));
        }
        if (recommendMode) {
            recommendButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
            int recommendNum = funny.getRecommendNum();
            if (recommendNum == 0) {
                recommendButton.setText(R.string.joke_item_bottom_recommend);
            } else {
                recommendButton.setText(TLStringUtils.formatWanCn(recommendNum));
            }
            // Status values other than -1, 0, 1 and 2 leave statusText with its previous text and
            // background. Each listed case hides followText, but setFollowState runs later and
            // sets followText visibility again whenever the item has a user.
            switch (funny.getStatus()) {
                case -1://剔除
                    followText.setVisibility(View.GONE);
                    statusText.setText(R.string.my_joke_status_fail);
                    statusText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.joke_status_tv_bg_grey));
                    break;
                case 0://审核中
                    followText.setVisibility(View.GONE);
                    statusText.setText(R.string.my_joke_status_auditing);
                    statusText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.joke_status_tv_bg_blue));
                    break;
                case 1://通过
                    followText.setVisibility(View.GONE);
                    statusText.setText(R.string.my_joke_status_pass);
                    statusText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.joke_status_tv_bg_green));
                    break;
                case 2: //已推荐
                    followText.setVisibility(View.GONE);
                    statusText.setText(R.string.my_joke_status_remommend);
                    statusText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.joke_status_tv_bg_yellow));
                    break;
            }
        }
        // Praise state is refreshed from the same item, and bindUser then writes the avatar and
        // name over anything set earlier.
        bindFunny(this.funny);
        bindUser(funny.getUser());
        if (funny.getUser() != null) {
            setFollowState(funny.getUser().getIsFunnyFollow() == 1);
        }
        // Applied last, so it overrides any earlier delete-button visibility.
        if (godCommentVisible) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as buildRichTextWithClickable, without an extra leading link.
     */
    private CharSequence buildRichText(CharSequence source, String richText) {
        return buildRichTextWithClickable(source, richText, null);
    }

    private CharSequence buildRichTextWithClickable(CharSequence source, String richText, JokeClickableText clickable) {
        Type type = new TypeToken<ArrayList<JokeClickableText>>() {
        }.getType();
        ArrayList<JokeClickableText> information = GsonBinder.fromJson(richText, type);

        if (clickable != null) {
            if (information == null) {
                information = new ArrayList<>();
            }
            information.add(0, clickable);
        }

        if (!TLListUtils.isEmpty(information)) {
            LinkedHashMap<String, JokeClickableText> clickableMap = new LinkedHashMap<>(information.size());
            for (JokeClickableText text : information) {
                clickableMap.put(text.getClickText(), text);
            }
            source = JokeTextUtil.linkify(getContext(), source, clickableMap);
        }
        return source;
    }

    /**
     * 处理正文内容
     */
    private void bindContentText(@NonNull Funny funny) {
        Type type = new TypeToken<ArrayList<JokeClickableText>>() {
        }.getType();
        ArrayList<JokeClickableText> information = GsonBinder.fromJson(funny.getAttachInfo(), type);
        CharSequence source = funny.getContent();
        if (!TLListUtils.isEmpty(information)) {
            LinkedHashMap<String, JokeClickableText> clickableMap = new LinkedHashMap<>(information.size());
            for (JokeClickableText text : information) {
                clickableMap.put(text.getClickText(), text);
            }
            source = JokeTextUtil.linkify(getContext(), source, clickableMap);
        }
        descText.setText(source);
    }

    @Override
    public void bindFunny(Funny funny) {
        // A null item returns without touching the views, so the previous praise display stays.
        if (funny == null) {
            return;
        }
        this.funny = funny;

        praiseButton.setSelected(funny.isPraise());
        int zanNum = funny.getZanNum();
        if (zanNum == 0) {
            praiseButton.setText(R.string.joke_item_bottom_praise);
        } else {
            praiseButton.setText(TLStringUtils.formatWanCn(zanNum));
        }

        // The icon is chosen from the praise state and sized from dimension resources, so the
        // selected and unselected icons get the same bounds.
        int resId = funny.isPraise() ? R.drawable.jokes_button_praise_s : R.drawable.jokes_button_praise_n;
        Drawable dr = ContextCompat.getDrawable(getContext(), resId);
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_height);
        praiseButton.setLeftDrawable(dr, width, height);

    }

    @Override
    public void bindComment(FunnyComment godComment) {
        if (godComment == null) {
            return;
        }
        funny.setGodComment(godComment);
        commentPraiseButton.setSelected(godComment.isZan());
        commentPraiseButton.setText(TLStringUtils.formatWanCn(godComment.getZans()));
        int resId = godComment.isZan() ? R.drawable.jokes_button_praise_s : R.drawable.jokes_button_praise_n;
        Drawable dr = ContextCompat.getDrawable(getContext(), resId);
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_height);
        commentPraiseButton.setLeftDrawable(dr, width, height);


    }

    private void bindUser(TLUserBase user) {
        // A null user leaves the previous avatar and name in place.
        if (user != null) {
            // numUin is passed as the third argument; bindAdInfo passes 0L in the same place.
            TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), headImage, user.numUin());
            nameText.setText(user.toDisplayName());
        }
    }


    private void initViews(View view) {
        topLayout = findView(R.id.ll_top);
        bottomLayout = findView(R.id.ll_bottom);
        headImage = (SelectableRoundedImageView) view.findViewById(R.id.sriv_head);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        praiseButton = (ImageText) view.findViewById(R.id.it_praise);
        commentButton = (ImageText) view.findViewById(R.id.it_comment);
        shareButton = (ImageText) view.findViewById(R.id.it_share);
        recommendButton = (ImageText) view.findViewById(R.id.it_recommend);
        statusText = (TextView) view.findViewById(R.id.tv_status);
        deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        commentText = (TextView) view.findViewById(R.id.tv_comment);
        originalLayout = (RelativeLayout) view.findViewById(R.id.rl_original);
        followText = (TextView) view.findViewById(R.id.tv_joke_atten);
        moreInfoIcon = (ImageView) view.findViewById(R.id.iv_more_info);
        // LinkMovementMethod lets the clickable spans built by linkify receive taps in both
        // descText and commentText.
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        commentText.setMovementMethod(LinkMovementMethod.getInstance());

        godCommentLayout = (FrameLayout) view.findViewById(R.id.fl_god_comment);
        godAvatar = (SelectableRoundedImageView) view.findViewById(R.id.sriv_avatar);
        godNameText = (TextView) view.findViewById(R.id.tv_nick);
        godContentText = (TextView) view.findViewById(R.id.tv_content);
        commentPraiseButton = (ImageText) view.findViewById(R.id.it_comment_praise);

        adText = (TextView) view.findViewById(R.id.tv_ad);
        adImage = (ImageView) view.findViewById(R.id.iv_ad);

    }


    public void setRecommendMode(boolean recommendMode) {
        // Takes effect only if set before bindFunny3 runs.
        this.recommendMode = recommendMode;
    }


    @Override
    public void onClick(View view) {

        if (buttonCallback == null) {
            return;
        }
        int position = getAdapterPosition();
        // The more icon and the follow text both open showMoreMenu, which chooses between a dialog
        // and a direct follow.
        switch (view.getId()) {
            case R.id.iv_more_info:
            case R.id.tv_joke_atten:
                showMoreMenu(position);
                break;
            case R.id.it_praise:
                buttonCallback.onPraise(position, JokeListBaseViewHolder.this);
                break;
            // Avatar and name taps fall through into the ad-image case. For a type 4 item with ad
            // info, a TLWebViewActivity opens with the skip URL under "weburl", and onUserClick is
            // then reported when the item has a user.
            case R.id.sriv_head:
            case R.id.tv_name:

            case R.id.iv_ad:
                if (funny.getType() == 4 && funny.getADInfo() != null) {
                    Intent intent = new Intent(getContext(), TLWebViewActivity.class);
                    intent.putExtra("weburl", funny.getADInfo().getSkipUrl());
                    getContext().startActivity(intent);
                }

                if (funny == null) {
                    return;
                }
                TLUserBase user = funny.getUser();

                if (user == null) {
                    return;
                }
                buttonCallback.onUserClick(position, user);
                break;
            case R.id.it_comment:
                buttonCallback.onComment(position, JokeListBaseViewHolder.this);

                break;
            case R.id.it_share:
                buttonCallback.onShare(position);
                break;
            case R.id.iv_delete:
                buttonCallback.onDelete(position);
                break;
            case R.id.it_comment_praise:
                buttonCallback.onCommentPraise(position, this);
                break;
            case R.id.rl_original:
                // When jumpCallback is set it gets the stored detailPageBean with isOriginal
                // false; otherwise the holder opens the detail screen itself.
                if (jumpCallback == null) {
                    openDetail();
                } else {
                    jumpCallback.onJumpToDetail(position, detailPageBean, false);
                }
                break;
        }
    }

    /**
     * Opens JokeDetailActivity with funny.getOriginFunny() rather than the bound item itself.
     */
    protected void openDetail() {
        if (funny == null) {
            return;
        }
        Funny tmp = funny.getOriginFunny();
        JokeDetailActivity.startWithFunny(getContext(), tmp);
    }

    /**
     * Empty hooks that subclasses may override around binding.
     */
    public void onPreBind() {
    }

    public void onPostBind() {
    }

    /**
     * When followed, a one-item dialog shows the cancel-follow string, and choosing it calls
     * onFollow. When not followed, onFollow is called at once. Both directions go through onFollow
     * with this holder, so the callback decides what to do.
     */
    private void showMoreMenu(final int position) {

        if (followed) {
            String cancalMsg = getContext().getString(R.string.joke_cancel_follow);
            String[] menus = new String[]{cancalMsg};
            AlertDialog.OnClickListener listener = new AlertDialog.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    buttonCallback.onFollow(position, JokeListBaseViewHolder.this);
                }
            };

            new AlertDialog.Builder(getContext()).setItems(menus, listener).show();


        } else {
            buttonCallback.onFollow(position, JokeListBaseViewHolder.this);
        }
    }

    public Funny getFunny() {
        return funny;
    }

    public void setButtonCallback(ItemButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
    }

    /**
     * Always resets the label and background to the unfollowed look, then shows the follow text
     * when not followed or the more icon when followed.
     */
    private void setFollowState(boolean followState) {
        followed = followState;
        followText.setText(R.string.joke_item_atten);
        followText.setBackgroundResource(R.drawable.joke_item_atten_bg);
        updateFollowVisibility(followState);
    }


    private void updateFollowVisibility(boolean followState) {
        if (followState) {
            followText.setVisibility(View.GONE);
            moreInfoIcon.setVisibility(View.VISIBLE);
        } else {
            followText.setVisibility(View.VISIBLE);
            moreInfoIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike setFollowState, it keeps followText visible in both states, switches its label and
     * background, and hides the more icon. It also updates followed, so the next showMoreMenu asks
     * before unfollowing.
     */
    public void setFollowButton(boolean followState) {
        followed = followState;
        followText.setVisibility(View.VISIBLE);
        moreInfoIcon.setVisibility(View.GONE);
        if (followState) {
            followText.setText(R.string.joke_item_followed);
            followText.setBackgroundResource(R.drawable.joke_item_unatten_bg);
        } else {
            followText.setText(R.string.joke_item_atten);
            followText.setBackgroundResource(R.drawable.joke_item_atten_bg);
        }
    }

    /**
     * false hides both controls. true hides both for the current user's own item, and otherwise
     * restores them from the flag set by the last setFollowState or setFollowButton.
     */
    public void bindFollowVisibility(boolean followState) {
        if (followState) {
            if (funny != null && TLUserManager.isCurrentUser(funny.getUser())) {
                followText.setVisibility(View.GONE);
                moreInfoIcon.setVisibility(View.GONE);
            } else {
                updateFollowVisibility(this.followed);
            }
        } else {
            followText.setVisibility(View.GONE);
            moreInfoIcon.setVisibility(View.GONE);
        }

    }


    public void bindGodComment(FunnyComment godComment) {

        // The layout is hidden when there is no comment or the comment has no user, because the
        // name and avatar below need that user.
        if (godComment == null) {
            godCommentLayout.setVisibility(View.GONE);

            return;
        }

        if (godComment.getUser() == null) {
            godCommentLayout.setVisibility(View.GONE);

            return;
        }
        godCommentLayout.setVisibility(View.VISIBLE);

        godNameText.setText(godComment.getUser().getName());
        TLImageShowUtil.loadImageCached(godComment.getUser().getAvatarUrl(), godAvatar);
        // The comment's content is linked using its own attach info, and its praise count is shown
        // even when zero, unlike the bottom-bar buttons.
        godContentText.setText(buildRichText(godComment.getContent(), godComment.getAttachInfo()));
        commentPraiseButton.setText(TLStringUtils.formatWanCn(godComment.getZans()));

        commentPraiseButton.setOnClickListener(this);
    }


    /**
     * The bean is stored with the callback and passed back to it when the original area is tapped.
     */
    public void setJumpCallback(JumpToDetailCallback callback, FunnyDetailPageBean bean) {
        this.jumpCallback = callback;
        this.detailPageBean = bean;
    }

    public void setGodCommentVisible(boolean visible) {
        this.godCommentVisible = visible;
    }

    /**
     * Handles taps on descText: a double tap praises the joke, and a single tap is forwarded to
     * the row.
     */
    protected class PraiseDoubleClickListener extends BaseOnDoubleClickListener {

        private PraiseAnimationWindow animationWindow;

        public PraiseDoubleClickListener(Context context) {
            super();

            animationWindow = new PraiseAnimationWindow(context);
        }

        /**
         * Replaces the window created in the constructor; passing null turns the animation off.
         */
        public void setAnimationWindow(PraiseAnimationWindow window) {
            this.animationWindow = window;
        }

        @Override
        public void onDoubleClick(View v) {
            if (funny == null) {
                return;
            }

            // An already praised item is ignored, so a double tap never unpraises. The animation
            // plays before the callback runs, and the callback is notified only when it is set.
            if (funny.isPraise()) {
                return;
            }
            playPraiseAnimation(v, animationWindow);
            if (buttonCallback != null) {
                buttonCallback.onPraise(getAdapterPosition(), JokeListBaseViewHolder.this);
            }
        }

        protected void playPraiseAnimation(@NonNull View v, PraiseAnimationWindow window) {
            // Shows animationWindow through showCentered(v) when that field is set.
            if (animationWindow != null) {
                animationWindow.showCentered(v);
            }
        }

        @Override
        public void onSingleClick(View v) {
            super.onSingleClick(v);

            // Performs a click on the stored row view, so a single tap on the description acts
            // like a tap on the row and runs the row's own click listener.
            JokeListBaseViewHolder.this.itemView.performClick();
        }
    }

    /**
     * This holder always passes false for isOriginal.
     */
    public interface JumpToDetailCallback {
        void onJumpToDetail(int position, FunnyDetailPageBean bean, boolean isOriginal);
    }

    /**
     * Every position comes from getAdapterPosition at tap time, and onUserClick is called only
     * with a non-null user.
     */
    public interface ItemButtonCallback {
        void onPraise(int position, JokeListBaseViewHolder holder);

        void onComment(int position, JokeListBaseViewHolder holder);

        void onUserClick(int position, @NonNull TLUserBase user);

        void onShare(int position);

        void onDelete(int position);

        void onFollow(int position, JokeListBaseViewHolder holder);

        void onCommentPraise(int position, JokeListBaseViewHolder holder);

    }
}
