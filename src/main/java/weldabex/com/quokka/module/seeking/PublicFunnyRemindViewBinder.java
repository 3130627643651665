/*
 * Draws the chat rows that the fragment's Linker maps from type 204 as a reminder card: the
 * actor's avatar and name, a description chosen by optType, a time stamp and the joke's cover
 * image. The ViewHolder takes everything from the message's attachData when it is a
 * FunnyRemindAttachInfo. It keeps that info and its Funny for the click handler, which opens the
 * joke if there is one and otherwise the actor's page. The static getDisplayText builds the
 * description, and buildSpannedText colors the fixed prefix whenever joke or comment text follows
 * it.
 */
package weldabex.com.quokka.module.seeking;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLTimeUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.JokeDetailActivity;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.seeking.bean.FunnyRemindAttachInfo;

public class PublicFunnyRemindViewBinder extends TLItemViewBinder<TLIMMessage, RecyclerView.ViewHolder> {

    @Override
    @NonNull
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull TLIMMessage item) {
        // The cast holds because createViewHolder always returns this binder's ViewHolder through
        // createHolder.
        bindMessage(((PublicFunnyRemindViewBinder.ViewHolder) holder), ((TLIMMessage) item));
    }

    @NonNull
    protected PublicFunnyRemindViewBinder.ViewHolder createHolder(@NonNull LayoutInflater inflater,
                                                                  @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.public_item_funny_remind, parent, false);
        return new PublicFunnyRemindViewBinder.ViewHolder(view);
    }

    protected void bindMessage(@NonNull PublicFunnyRemindViewBinder.ViewHolder holder, @NonNull TLIMMessage message) {
        holder.bind(message);
    }

    static class ViewHolder extends TLViewHolder {

        /**
         * attachInfo and funny come from the latest bind and are read by the click listener, so a
         * recycled holder acts on the row it shows now.
         */
        FunnyRemindAttachInfo attachInfo;
        Funny funny;
        protected SelectableRoundedImageView avatarView;
        protected TextView nickText;
        protected TextView descText;
        protected TextView timeText;
        protected RelativeLayout contentLayout;
        protected SelectableRoundedImageView iconView;
        private TLIMMessage message;

        public ViewHolder(View rootView) {
            super(rootView);
            findViews(rootView);
            // With a joke the click opens its detail; without one it opens the page for the
            // actor's uin; with neither it does nothing.
            setOnClickListener2(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (funny == null) {
                        TLUserBase userInfo = attachInfo == null ? null : attachInfo.getOptUserInfo();
                        if (userInfo != null) {
                            JokeUserPageActivity.start(getContext(), userInfo.numUin());
                        }
                    } else {
                        JokeDetailActivity.startWithFunny(getContext(), funny);
                    }
                }
            });
        }

        void bind(TLIMMessage message) {
            this.message = message;
            // The time stamp is set for every message, before the attachData check.
            String timeString = TLTimeUtil.formatTimestamp(message.getTime());
            timeText.setText(timeString);
            Object attachData = message.getAttachData();
            // Any other attachData clears attachInfo and funny, so clicks on such a row do
            // nothing.
            if (attachData instanceof FunnyRemindAttachInfo) {
                attachInfo = (FunnyRemindAttachInfo) attachData;
                funny = attachInfo.getFunny();

                setNick(attachInfo.getOptUserInfo());
                setDesc(attachInfo, message.getContent());
                loadAvatar(attachInfo.getOptUserInfo());
                setIcon(funny);
            } else {
                attachInfo = null;
                funny = null;
            }
        }

        private void setNick(TLUserBase user) {
            nickText.setText(user == null ? "" : user.toDisplayName());
        }

        private void setIcon(Funny joke) {
            if (joke == null) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                iconView.setVisibility(View.INVISIBLE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadImageCached(joke.getCoverImage(), iconView);
            }
        }

        private void loadAvatar(TLUserBase userInfo) {
            // With no actor the avatar view is left as it was.
            if (userInfo == null) {
                return;
            }
            TLImageShowUtil.loadAvatarSimple(userInfo.getAvatarUrl(), avatarView, userInfo.numUin());
        }

        private void setDesc(FunnyRemindAttachInfo attachInfo, String defaultText) {
            descText.setText(getDisplayText(getContext(), attachInfo, defaultText));
        }

        private void findViews(View rootView) {
            avatarView = (SelectableRoundedImageView) rootView.findViewById(R.id.sriv_avatar);
            nickText = (TextView) rootView.findViewById(R.id.tv_nick);
            descText = (TextView) rootView.findViewById(R.id.tv_desc);
            timeText = (TextView) rootView.findViewById(R.id.tv_time);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.ll_content);
            iconView = (SelectableRoundedImageView) rootView.findViewById(R.id.sriv_icon);
        }
    }

    /**
     * 根据 optType 生成幽默提醒的描述文案；context 或 attachInfo 为 null、或 optType 无法识别时返回 defaultText。
     */
    public static CharSequence getDisplayText(Context context, FunnyRemindAttachInfo attachInfo,
                                               String defaultText) {
        if (context == null || attachInfo == null) {
            return  defaultText;
        }

        int optType = attachInfo.getOptType();
        switch (optType) {
            // Types 1, 2, 8 and 9 give plain resource strings; 3, 4 and 7 join a prefix string
            // with content and color the prefix; 5 and 6 give the comment text alone.
            case 1:
                return context.getString(R.string.public_funny_remind_praise_funny);
            case 2:
                return context.getString(R.string.public_funny_remind_praise_comment);
            case 3: {
                // The comment comes from attachInfo.getAttachInfo(); when it is missing the
                // content is empty, so only the prefix shows.
                String funnyRemindAttachInfo =
                        getCommentContent(attachInfo.getAttachInfo());
                String commentAtText =
                        context.getString(R.string.public_funny_remind_comment_at);
                return buildSpannedText(context, commentAtText, funnyRemindAttachInfo);
            }

            case 4:
                String funnyAtText = context.getString(R.string.public_funny_remind_funny_at);
                String funnyAtInfo =
                getFunnyContent(attachInfo.getFunny());
                return buildSpannedText(context, funnyAtText, funnyAtInfo);
            case 5:
            case 6:
                // Types 5 and 6 return a plain String with no prefix and no span, empty when there
                // is no comment.
                String funnyRemindAttachInfo =
                        getCommentContent(attachInfo.getAttachInfo());
                return funnyRemindAttachInfo;

            case 7: {
                String forwardedText = context.getString(R.string.public_funny_remind_funny_forward);
                // Forwards use the joke's own text after the forward prefix, as type 4 does.
                String funnyForwardInfo =
                            getFunnyContent(attachInfo.getFunny());
                return buildSpannedText(context, forwardedText, funnyForwardInfo);
            }

            case 8:
                return context.getString(R.string.public_joke_user_follow);
            case 9:
                return context.getString(R.string.public_joke_create);
        }

        return defaultText;
    }

    /**
     * Colors only the prefix: a 6-character prefix followed by 4 characters of content colors
     * indices 0 to 5 with v3_normal_3, and the rest keeps the TextView's own color.
     */
    private static CharSequence buildSpannedText(Context context, String text, String funnyInfo) {
        String descString = text + funnyInfo;
        SpannableString spannableString = new SpannableString(descString);


        int color = ContextCompat.getColor(context, R.color.v3_normal_3);
        Object colorSpan = new ForegroundColorSpan(color);
        int start = 0;
        int end = text.length();
        // The flag only matters for text inserted at the span's edges, which this SpannableString
        // never receives.
        int flag = Spanned.SPAN_INCLUSIVE_INCLUSIVE;

        spannableString.setSpan(colorSpan, start, end, flag);
        return  spannableString;
    }

    private static String getFunnyContent(Funny funny) {
        String result;
        // A null Funny yields an empty string, so the prefix is still shown on its own.
        if (funny == null) {
            result = "";
        } else {
            result = funny.getContent();
        }
        return result;
    }

    private static String getCommentContent(FunnyComment comment) {
        String result;
        if (comment == null) {
            result = "";
        } else {
            result = comment.getContent();
        }
        return result;
    }
}
