/*
 * Shared holder for left and right message rows. The constructor finds the common row views and
 * inflates the content ViewStub with the layout chosen by the factory, exposing the result as
 * msgView. Callers store the message with bindMessage, then drive the row through showTime,
 * showTip and showAudioLength. They also call the abstract read-state and status hooks, which each
 * side implements differently.
 */
package weldabex.com.quokka.module.message.chat;

import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

abstract class ViewHolderChatImpl extends ViewHolderChatBase {

    TextView timeView;
    TextView audioLengthView;
    SelectableRoundedImageView headView;
    TLChatMsgViewBase msgView;
    ImageView failIcon;
    TextView failText;
    TextView tipView;

    /**
     * Set by bindMessage. showTip code 5 reads its destination user, so bindMessage must come
     * first.
     */
    TLIMMessage message;

    public ViewHolderChatImpl(View itemView, @LayoutRes int resId) {
        super(itemView);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        headView = findView(R.id.fl_head);
        // A ViewStub inflates only once, so the content layout is fixed for the holder's life.
        // Every layout passed in must contain a TLChatMsgViewBase with id tl_chat_msg_view for
        // msgView to be set.
        ViewStub stub = findView(R.id.vs_content);
        stub.setLayoutResource(resId);
        View inflate = stub.inflate();
        msgView = (TLChatMsgViewBase) inflate.findViewById(R.id.tl_chat_msg_view);
        failIcon = (ImageView) itemView.findViewById(R.id.iv_fail);
        failText = (TextView) itemView.findViewById(R.id.tv_fail);
        audioLengthView = findView(R.id.tv_audio_length);
        tipView = findView(R.id.tv_tip_desc);
    }

    public void bindMessage(TLIMMessage message) {
        this.message = message;
    }

    /**
     * Zero or negative lengths hide the label; a length of 15 shows im_audio_length formatted with
     * 15.
     */
    public void showAudioLength(int length) {
        if (length > 0) {
            audioLengthView.setText(getContext().getString(R.string.im_audio_length, length));
            audioLengthView.setVisibility(View.VISIBLE);
        } else {
            audioLengthView.setVisibility(View.GONE);
        }
    }

    /**
     * Codes other than 1 to 5 leave tipText null. The background is reset on every call so a
     * reused row never keeps the code 5 background.
     */
    public void showTip(int msgTip) {
        CharSequence tipText = null;
        boolean hasBg = false;
        switch (msgTip) {
        case 1:
            tipText = getContext().getString(R.string.im_tip_first_msg);
            break;
        case 2:
            tipText = getContext().getString(R.string.im_tip_last_msg);
            break;
        case 3:
            tipText = getContext().getString(R.string.im_tip_befor_friend);
            break;
        case 4:
            tipText = getContext().getString(R.string.im_tip_no_reply_limit);
            break;
        case 5:
            String name = message.getDstUser().toDisplayName();
            String appName = getContext().getString(R.string.quokka_app_name);
            String s = getContext().getString(R.string.im_tip_invite_normal, name, appName);
            String hi = getContext().getString(R.string.iv_tip_invite_end);
            SpannableString text = new SpannableString(s + hi);
            int color = ContextCompat.getColor(getContext(), R.color.v3_primary_1);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            // The spans cover the trailing hi text. With s of 20 chars and hi of 4, they run from
            // 20 to 24, setting a 12dp size and the primary color.
            int start = (s + hi).lastIndexOf(hi);
            int length = (s + hi).length();
            text.setSpan(colorSpan, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(sizeSpan, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipText = text;
            hasBg = true;
            break;
        }

        setTipText(tipText);
        Drawable drawable = null;
        if (hasBg)
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_im_chat_tip);
        tipView.setBackground(drawable);
    }

    /**
     * Hides the tip when TextUtil.isEmpty holds for the text, otherwise sets and shows it.
     */
    private void setTipText(CharSequence tipText) {
        if (TextUtil.isEmpty(tipText)) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setText(tipText);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public abstract void clearReadState();

    public abstract void updateStatus(int imMsgType, int status, int duration);

    public abstract void updateReadState(int imMsgType, int readState);

    @Override
    public void showTime(boolean show, String time) {
        if (show) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(time);
        } else {
            timeView.setVisibility(View.GONE);
        }
    }
}
