/*
 * Banner that shows a gift's fly-screen message over a background image. setData stores the live
 * entity, message and gift, then refreshContent fills placeholders in the message template with
 * nicknames, the gift name and a truncated family name. The gift's FlyScreenConfig, when present,
 * colours the text and sets its width. If the gift's drawable file is missing, a default
 * background is shown and a type 1 TLGiftDrawableEvent is posted. While attached to a window, the
 * view listens for type 2 events for the same gift and redraws.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.TLListUtils;

import java.io.File;
import java.util.List;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.FlyScreenConfig;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.module.stream.TLGiftDrawableEvent;
import weldabex.com.quokka.module.toplist.FamilyUtil;

public class TLFlyView
        extends LinearLayout
{
    private static final String KEY_DST_NICK = "dstNick";
    private static final String KEY_FAMILY_NAME = "family_name";
    private static final String KEY_GIFT_NAME = "giftName";
    private static final String KEY_SRC_NICK = "srcNick";
    private static final String TAG = "TLFlyView";
    private ChatFly chatFly;
    public TextView contentView;
    private Context context;
    /**
     * Must be non-null whenever chatFly is, since refreshContent reads its drawable path before
     * any null check.
     */
    private Gift gift;
    private TLLiveEntity liveEntity;
    public RelativeLayout rootLayout;

    public TLFlyView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public TLFlyView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    public TLFlyView(Context context, AttributeSet attributeSet, int defStyleAttr)
    {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        init();
    }

    private void init()
    {
        // Inflated without a parent, so the layout's root params are not applied; the size is
        // given explicitly to addView instead, 360dp wide and 40dp high.
        View view = LayoutInflater.from(this.context).inflate(R.layout.fly_view, null);
        this.contentView = ((TextView)view.findViewById(R.id.tv_content));
        this.rootLayout = ((RelativeLayout)view.findViewById(R.id.rl_root));
        int height = DisplayUtil.dpToPx(this.context, 40.0F);
        addView(view, DisplayUtil.dpToPxForWidth(this.context, 360.0F), height);
    }

    public void setData(TLLiveEntity liveEntity, ChatFly chatFly, Gift gift)
    {
        this.liveEntity = liveEntity;
        this.chatFly = chatFly;
        this.gift = gift;
        refreshContent();
    }

    private void refreshContent()
    {
        // Nothing is drawn until setData has supplied a message.
        if (this.chatFly == null) {
            return;
        }
        String drawablePath = this.gift.getDrawable();
        boolean exists = new File(drawablePath).exists();
        int dstSearchStart = 0;
        if (exists)
        {
            Log.d("TLFlyView", "setTextColor: exist");
        }
        Drawable loadedDrawable = null;
        if (exists) {
            // createFromPath can still return null for a file that does not decode, and the next
            // line falls back to the default background in that case.
            loadedDrawable = Drawable.createFromPath(drawablePath);
        } else {
            // Ask for the gift drawable to be downloaded; onEvent refreshes once it is ready
            EventBus.getDefault().post(new TLGiftDrawableEvent(this.gift, 1));
        }
        Drawable background = loadedDrawable == null ? ContextCompat.getDrawable(this.context, R.drawable.fly_new_tower) : loadedDrawable;
        this.rootLayout.setBackground(background);
        String msg = this.chatFly.msg;
        String srcNick = this.chatFly.srcNick;
        String dstNick = this.chatFly.dstNick;
        String giftName = this.chatFly.giftName;
        String familyName = FamilyUtil.truncate(this.chatFly.getFamilyName());
        int srcSearchStart;
        // Each placeholder's position is recorded before it is replaced, so the later colouring
        // search starts where the name was inserted. For "srcNick gave dstNick giftName" with
        // names Ann and Bo, srcSearchStart is 0, the text becomes "Ann gave dstNick giftName",
        // dstSearchStart is 9, and "Bo" is later found at 9. This avoids colouring an earlier copy
        // of the same name in the template text.
        if (msg.contains("srcNick"))
        {
            srcSearchStart = msg.indexOf("srcNick");
            // replace swaps every occurrence, but only the one found from the recorded position
            // gets coloured.
            msg = msg.replace("srcNick", srcNick);
        } else {
            srcSearchStart = 0;
        }
        if (msg.contains("dstNick"))
        {
            dstSearchStart = msg.indexOf("dstNick");
            msg = msg.replace("dstNick", dstNick);
        }
        if (msg.contains("giftName")) {
            msg = msg.replace("giftName", giftName);
        }
        if (msg.contains("family_name")) {
            msg = msg.replace("family_name", familyName);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // A name that cannot be found gives -1, and the span for it is skipped below.
        int srcIndex = msg.indexOf(srcNick, srcSearchStart);
        int dstIndex = msg.indexOf(dstNick, dstSearchStart);
        if ((this.gift != null) && (this.gift.getFlyScreenConfig() != null))
        {
            FlyScreenConfig config = this.gift.getFlyScreenConfig();
            // The fallback is opaque black, the same value as Color.BLACK.
            int textColor = ColorUtil.parseColorOrDefault(config.getTextColor(), -16777216);
            // Passed as the fallback for the source nickname, the target nickname and every key
            // text.
            int defaultNickColor = Color.parseColor("#c3581f");
            int srcNickColor = ColorUtil.parseColorOrDefault(config.getSrcNickColor(), defaultNickColor);
            int dstNickColor = ColorUtil.parseColorOrDefault(config.getDstNickColor(), defaultNickColor);
            this.contentView.setTextColor(textColor);
            ForegroundColorSpan srcSpan = new ForegroundColorSpan(srcNickColor);
            ForegroundColorSpan dstSpan = new ForegroundColorSpan(dstNickColor);
            if (srcIndex >= 0) {
                // Exclusive at both ends, so text inserted at either edge is not coloured.
                builder.setSpan(srcSpan, srcIndex, srcIndex + srcNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (dstIndex >= 0) {
                builder.setSpan(dstSpan, dstIndex, dstIndex + dstNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            List<FlyScreenConfig.KeyTextArrBean> keyTextArr = config.getKeyTextArr();
            if (!TLListUtils.isEmpty(keyTextArr))
            {
                for (FlyScreenConfig.KeyTextArrBean keyTextBean : keyTextArr)
                {
                    String keyText = keyTextBean.getKeyText();
                    // Key texts are matched against the message after substitution, and only the
                    // first occurrence of each is coloured.
                    if ((!TextUtils.isEmpty(keyText)) && (msg.contains(keyText)))
                    {
                        int keyTextColor = ColorUtil.parseColorOrDefault(keyTextBean.getKeyTextColor(), defaultNickColor);
                        ForegroundColorSpan keySpan = new ForegroundColorSpan(keyTextColor);
                        int keyIndex = msg.indexOf(keyText);
                        builder.setSpan(keySpan, keyIndex, keyIndex + keyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            // The config gives the width in dp. The layout params are reassigned only when the
            // pixel width differs, which avoids a needless relayout on each refresh.
            int textWidth = DisplayUtil.dpToPx(this.context, config.getTextWidth());
            ViewGroup.LayoutParams layoutParams = this.contentView.getLayoutParams();
            if ((layoutParams != null) && (layoutParams.width != textWidth))
            {
                layoutParams.width = textWidth;
                this.contentView.setLayoutParams(layoutParams);
            }
        }
        // Without a config the text is set with no spans and its colour is left as it was.
        this.contentView.setText(builder);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registering only while attached keeps detached banners from receiving drawable events;
        // the matching unregister is in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode=ThreadMode.MAIN)
    public void onEvent(TLGiftDrawableEvent event)
    {
        // Only type 2 events trigger a redraw; this view itself posts type 1 when the drawable is
        // missing.
        if (2 == event.getType()) {
            // Matched through Gift.equals, so a redraw happens only for the gift this banner
            // currently shows.
            if ((this.gift != null) && (this.gift.equals(event.getGift()))) {
                refreshContent();
            }
        }
    }
}
