/*
 * Binds RecyclerView rows that each show one Funny together with the current user's comment on it.
 * onCreateViewHolder inflates my_joke_comment_item into a MyJokeCommentViewHolder, and
 * onBindViewHolder casts the item to Funny and has the holder reset its views and then fill them.
 * Comment text first goes through parseClickableText, which turns JSON attach info into links. For
 * video or image comments, buildCommentSpan then appends a suffix carrying an icon and a clickable
 * label, and applyForwardStyle finally highlights a forward prefix. Row taps go to the
 * MyJokeCommentCallback given to setCallback.
 */
package weldabex.com.quokka.module.usercenter.myjoke;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.util.JokeTextUtil;
import weldabex.com.quokka.module.joke.viewholder.ForwardRoundBackgroundColorSpan;
import weldabex.com.quokka.module.joke.widget.ImageText;
import weldabex.com.quokka.module.joke.widget.JokeClickableText;

public class MyJokeCommentViewBinder extends TLItemViewBinder {

    /**
     * Shared by every holder: the inner holder class reads this context to build spans and load
     * drawables.
     */
    private Context context;
    /**
     * May stay null; each click handler checks it and does nothing when it is unset.
     */
    private MyJokeCommentCallback callback;

    public MyJokeCommentViewBinder(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        return inflateHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // Both casts throw ClassCastException unless the item is a Funny and the holder was
        // created by inflateHolder.
        bindItem((MyJokeCommentViewHolder) holder, (Funny) item);
    }

    @NonNull
    protected MyJokeCommentViewHolder inflateHolder(@NonNull LayoutInflater inflater, @NonNull
            ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.my_joke_comment_item, parent, false);
        return new MyJokeCommentViewHolder(rootView);
    }

    /**
     * setupListeners must run before bindFunny, because it hides the play icon and cover image
     * that a recycled row may have left visible. bindFunny shows them again only for video or
     * image jokes.
     */
    protected void bindItem(@NonNull MyJokeCommentViewHolder holder, @NonNull Funny joke) {

        holder.setupListeners();
        holder.bindFunny(joke);
    }

    private SpannableString buildCommentSpan(String commentContent, String commentAttachInfo,
                                             int type, Funny joke, FunnyComment item) {
        // Each suffix is exactly five characters, a separator plus a four-character label, and
        // applyLookDetailSpans depends on that length. Any type other than 1 or 2 leaves the
        // suffix empty, so no icon or link is added.
        String suffix = "";
        if (type == 1) {
            suffix = "|查看视频";
        } else if (type == 2) {
            suffix = "|查看大图";
        }
        CharSequence spannableString = parseClickableText(commentContent
                + suffix, commentAttachInfo);
        return applyLookDetailSpans(context, spannableString, joke, item, suffix);
    }

    /**
     * isHasVideo is the suffix chosen in buildCommentSpan. Spans are applied only when the text
     * ends with exactly that suffix. An empty suffix never equals a five-character tail, so plain
     * comments come back without spans.
     */
    private static SpannableString applyLookDetailSpans(Context context, CharSequence
            content, final Funny funny, final FunnyComment comment, String isHasVideo) {
        SpannableString spannaString = new SpannableString(content);
        // Example: "ok|查看视频" has length 7, and its tail from index 2 to 7 equals the suffix. The
        // icon then covers index 2, the separator, and the link covers indices 3 to 6.
        if (content.length() >= 5
                && content.subSequence(content.length() - 5, content.length()).toString().equals(isHasVideo)) {
            Drawable drawable;
            if (isHasVideo.contains("查看大图")) {// 回复的是图片
                drawable = context.getResources().getDrawable(R.drawable.myjoke_pinlun_photo);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.myjoke_pinlun_video);
            }
            // The icon is an 18dp square drawn 10px to the right of the span start, which leaves a
            // small gap before it.
            int i = PixelsUtils.dp2px(context, 18.0F);
            drawable.setBounds(10, 0, i + 10, i);
            ImageSpan imageSpan = new ImageSpan(drawable);
            // The image span replaces only the separator character, so the reader sees the icon
            // followed by the four-character label.
            spannaString.setSpan(imageSpan, content.length() - 5, content.length() - 4,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            LookDetailSpan span = new LookDetailSpan(context, funny, comment);
            // Only the label is clickable; tapping it opens the joke detail for this comment.
            spannaString.setSpan(span, content.length() - 4, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannaString;
    }

    /**
     * Clickable label that opens JokeDetailActivity for one comment of one joke. As with any
     * ClickableSpan, onClick fires only if the TextView has a movement method that dispatches span
     * clicks.
     */
    public static class LookDetailSpan extends ClickableSpan {
        private Context context;
        private Funny funny;
        private FunnyComment comment;

        public LookDetailSpan(Context context, Funny joke, FunnyComment item) {
            this.context = context;
            this.funny = joke;
            this.comment = item;
        }

        @Override
        public void onClick(@NonNull View widget) {
            JokeDetailActivity.startFromComment(context, comment, funny);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.v3_primary_1));
        }
    }

    /**
     * Only text starting with "转发·" is changed: the middle dot at index 2 is removed and the
     * two-character prefix gets a rounded background in v3_primary_1. Example: "转发·hi" becomes
     * "转发hi" with the span over indices 0 to 2. Any other text is copied into a builder unchanged.
     */
    private SpannableStringBuilder applyForwardStyle(CharSequence commentContent) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(commentContent);
        String forwardText = commentContent.toString();
        if ((forwardText).startsWith("转发·")) {
            // The delete runs before the span is set, so the range 0 to 2 covers the prefix
            // exactly. Any spans already placed by linkify after the dot shift left by one
            // character.
            stringBuilder = (SpannableStringBuilder) stringBuilder.delete(2, 3);
            int originColor = ContextCompat.getColor(context, R.color.v3_primary_1);
            int paddingRight = DisplayUtil.dp2px(context, 2.0F);
            int paddingLeft = DisplayUtil.dp2px(context, 1.0F);
            int topPadding = DisplayUtil.dp2px(context, 1.0F);
            stringBuilder.setSpan(new ForwardRoundBackgroundColorSpan(context,
                            originColor,
                            originColor,
                            paddingRight,
                            paddingLeft,
                            topPadding),
                    0,
                    2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * attachInfo is parsed as a JSON array of JokeClickableText entries, which are keyed by click
     * text in insertion order. When two entries share a click text, the later one replaces the
     * earlier value but keeps the first one's place in the order. If the parsed list is empty, the
     * content is returned unchanged.
     */
    private CharSequence parseClickableText(CharSequence commentContent, String attachInfo) {
        ArrayList<JokeClickableText> clickableTexts = (ArrayList<JokeClickableText>) GsonBinder.fromJson(attachInfo,
                new TypeToken<ArrayList<JokeClickableText>>() {
                }.getType());
        if (!TLListUtils.isEmpty(clickableTexts)) {
            LinkedHashMap<String, JokeClickableText> map = new LinkedHashMap<>(clickableTexts
                    .size());
            for (JokeClickableText clickableText : clickableTexts) {
                map.put(clickableText.getClickText(), clickableText);
            }
            commentContent = JokeTextUtil.linkify(context, commentContent, map);
        }
        return commentContent;
    }

    /**
     * Inner, non-static class: it uses the binder's context, callback and text helpers, so every
     * holder keeps a reference to its binder.
     */
    public class MyJokeCommentViewHolder extends TLViewHolder {
        private RelativeLayout originLayout;
        private ImageView originImage;
        private TextView originText;
        private TextView contentText;
        private ImageText praiseView;
        private ImageView deleteView;
        private ImageView playIcon;
        private Funny funny;

        public MyJokeCommentViewHolder(View itemView) {
            super(itemView);
            originImage = (ImageView) itemView.findViewById(R.id.iv_origin);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            originText = (TextView) itemView.findViewById(R.id.tv_origin);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
            praiseView = (ImageText) itemView.findViewById(R.id.it_praise);
            originLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orgin);
        }

        /**
         * Called on every bind. Each listener looks up the callback and getItemPosition only when
         * tapped, so it sees a callback set later and the row's current position.
         */
        public void setupListeners() {
            playIcon.setVisibility(View.GONE);
            originImage.setVisibility(View.GONE);
            deleteView.setOnClickListener(v -> onDeleteClicked(v));
            praiseView.setOnClickListener(v -> onPraiseClicked(v));
            originLayout.setOnClickListener(v -> onOriginClicked(v));
        }

        private void onDeleteClicked(View v) {
            if (callback != null) {
                callback.onDeleteClick(getItemPosition());
            }
        }

        private void onPraiseClicked(View v) {
            if (callback == null) {
                return;
            }
            // Passes the holder itself, so the receiver can redraw the praise state through its
            // public bindPraise.
            callback.onPraiseClick(getItemPosition(), this);
        }

        private void onOriginClicked(View v) {
            if (callback != null) {
                callback.onItemClick(getItemPosition());
            }
        }

        /**
         * Binds the user's comment, the source joke text, the praise state and an optional cover
         * image. When the joke has no comment dictionary, it returns before any text, praise or
         * cover is set.
         */
        public void bindFunny(Funny funny) {
            this.funny = funny;
            FunnyComment item = funny.getMyCommentDict();
            if (item == null) {
                return;
            }

            // Flag 0 shows the comment without a suffix. Any other flag is passed as the type to
            // buildCommentSpan, where only 1 and 2 add an icon and link.
            if (item.getCommentFlag() == 0) {
                String commentContent = item.getContent();
                CharSequence forwardComment = parseClickableText(commentContent, item
                        .getAttachInfo());
                SpannableStringBuilder result = applyForwardStyle(forwardComment);
                contentText.setText(result);
            } else {
                String commentContent = item.getContent();
                SpannableString spannableString = buildCommentSpan(commentContent,
                        item.getAttachInfo(), item.getCommentFlag(), funny, item);
                SpannableStringBuilder result = applyForwardStyle(spannableString);
                contentText.setText(result);
            }
            // A positive original id makes the row show the original joke's content and attach
            // info; otherwise the joke's own content and attach info are shown.
            if (funny.getOriginalId() > 0) {
                originText.setText(parseClickableText(funny.getOriginalContent(),
                        funny.getOriginalAttachInfo()));
            } else {
                originText.setText(parseClickableText(funny.getContent(),
                        funny.getAttachInfo()));
            }
            bindPraise(funny);
            // The cover view becomes visible for any video joke, but the play icon and image load
            // happen only when a VideoBean is present.
            if (funny.getType() == 1) {// 视频
                originImage.setVisibility(View.VISIBLE);
                VideoBean video = funny.getVideo();
                if (video != null) {
                    playIcon.setVisibility(View.VISIBLE);
                    TLImageShowUtil.loadImageWithFallback(video.getFaceImg(), originImage,
                            R.drawable.ic_default_avatar_1, R.drawable.ic_default_avatar_2,
                            null);
                }
            } else if (funny.getType() == 2) {// 图片
                originImage.setVisibility(View.VISIBLE);
                List<Image> imageList = funny.getImgList();
                // Only the first image's face URL is loaded as the cover; an empty list leaves the
                // view visible without a new image.
                if (!TLListUtils.isEmpty(
                        imageList)) {
                    TLImageShowUtil.loadImageWithFallback(imageList.get(0).getFaceUrl(),
                            originImage, R.drawable.ic_default_avatar_1, R.drawable
                                    .ic_default_avatar_2, null);
                }
            }
        }

        /**
         * The selected state follows isPraise, while the count and icon follow the user's comment.
         * A zero count shows the default praise label, and any other count is formatted by
         * TLStringUtils.formatWanCn. The icon is a 15dp square.
         */
        public void bindPraise(Funny funny) {
            if (funny == null) {
                return;
            }
            praiseView.setSelected(funny.isPraise());// 是否点赞
            int commentZanNum = funny.getMyCommentZanNum();
            if (commentZanNum == 0) {
                praiseView.setText(R.string.joke_item_bottom_praise);
            } else {
                praiseView.setText(TLStringUtils.formatWanCn(commentZanNum));
            }
            int fId = funny.isMyCommentZan() ? R.drawable.jokes_button_praise_s : R.drawable
                    .jokes_button_praise_n;
            Drawable praiseIcon = ContextCompat.getDrawable(getContext(), fId);
            int dimen = DisplayUtil.dp2px(getContext(), 15.0F);
            praiseView.setLeftDrawable(praiseIcon, dimen, dimen);
        }

    }

    /**
     * Can be set after holders exist, because every click reads this field at the time of the tap.
     */
    public void setCallback(MyJokeCommentCallback callback) {
        this.callback = callback;
    }

    /**
     * Each position is the holder's getItemPosition at the time of the tap.
     */
    public interface MyJokeCommentCallback {

        void onDeleteClick(int item);

        void onPraiseClick(int position, MyJokeCommentViewHolder holder);

        void onItemClick(int position);
    }
}
