/*
 * Pops up a picker above an anchor view so a gift can be sent once or as one of four combo counts.
 * show() checks that the gift can be multi-sent, reads its combo list, labels the four combo views
 * from that list (or from DEFAULT_COMBOS), places the popup 150dp above the anchor's on-screen
 * position and then calls onShow. A tap on any of the five views works out a count, passes the
 * tapped view, the gift and the count to the callback, then dismisses the popup. The callback
 * comes from setCallback, and nothing is reported while it is unset.
 */
package weldabex.com.quokka.module.stream.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Gift;

/**
 * 连击礼物选择器
 */
public class ComboWindow extends PopupWindow implements View.OnClickListener {
    private static final String LOG_TAG = "ComboWindow";

    /**
     * The counts of the four combo views when comboCounts has no entry for them, shown and sent
     * alike.
     */
    private static final int[] DEFAULT_COMBOS = {88, 188, 520, 1314};

    @NonNull
    private Context context;
    protected View contentView;
    protected TextView singleView;
    protected TextView combo1View;
    protected TextView combo2View;
    protected TextView combo3View;
    protected TextView combo4View;

    /**
     * onShow runs only after the popup is actually displayed. onComboSelected receives the tapped
     * picker view, not the anchor given to show.
     */
    interface Callback {

        void onShow();

        void onComboSelected(View anchor, @NonNull Gift gift, int combo);
    }

    /**
     * 当前的Gift
     */
    private Gift gift;

    /**
     * 当前的连击数集合
     */
    private List<Integer> comboCounts;

    /**
     * 连击选择后的相应回调
     */
    private Callback callback;

    public ComboWindow(@NonNull Context context) {
        super(context);
        this.context = Preconditions.checkNotNull(context);
        // The layout is inflated with no parent, so the popup's size comes from the WRAP_CONTENT
        // calls below rather than from the layout root.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.gift_combo_window, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        bindViews(contentView);
    }

    /**
     * All five views share this window as their click listener, and onClick tells them apart by
     * view id.
     */
    private void bindViews(View contentView) {
        singleView = (TextView) contentView.findViewById(R.id.tv_combo_single);
        combo1View = (TextView) contentView.findViewById(R.id.tv_combo_1);
        combo2View = (TextView) contentView.findViewById(R.id.tv_combo_2);
        combo3View = (TextView) contentView.findViewById(R.id.tv_combo_3);
        combo4View = (TextView) contentView.findViewById(R.id.tv_combo_4);

        singleView.setOnClickListener(this);
        combo1View.setOnClickListener(this);
        combo2View.setOnClickListener(this);
        combo3View.setOnClickListener(this);
        combo4View.setOnClickListener(this);
    }

    public void show(View anchor, Gift giftArg) {
        // A show while already visible, a null anchor or gift, or a gift that cannot be multi-sent
        // all leave the popup and its stored gift unchanged.
        if (isShowing()) { // 放置重复show
            return;
        }
        if (anchor == null || giftArg == null) {
            return;
        }
        if (!giftArg.canMultiSend()) { // 无法连击，直接返回
            return;
        }
        this.gift = giftArg;
        // The list may be null or shorter than four. setComboTexts fills each gap with the
        // matching DEFAULT_COMBOS value.
        comboCounts = gift.getDoubleHitGift().getDoubleHitList();
        setComboTexts(comboCounts);

        // With NO_GRAVITY, the x and y values are screen offsets of the popup's top-left corner.
        // For example, at density 2 with the anchor top at y=1000, the popup is placed at
        // y=1000-300=700.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // 这里是向上弹出一段高度
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - dpToPx(150));

        if (callback != null) {
            callback.onShow();
        }
    }

    private int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 150dp at density 2.75 is 412.5, and adding 0.5
        // gives 413 after truncation.
        return (int) (dpValue * scale + 0.5f);
    }

    @SuppressLint("SetTextI18n")
    private void setComboTexts(List<Integer> comboCounts) {
        // 4个连击数都尽可能设置
        Integer oneUnit = TLListUtils.getItem(comboCounts, 0);
        // A missing entry shows the default count that a tap on that view sends.
        if (oneUnit == null) {
            oneUnit = DEFAULT_COMBOS[0];
        }
        combo1View.setText(oneUnit + "");
        Integer twoUnit = TLListUtils.getItem(comboCounts, 1);
        if (twoUnit == null) {
            twoUnit = DEFAULT_COMBOS[1];
        }
        combo2View.setText(twoUnit + "");
        Integer threeUnit = TLListUtils.getItem(comboCounts, 2);
        if (threeUnit == null) {
            threeUnit = DEFAULT_COMBOS[2];
        }
        combo3View.setText(threeUnit + "");
        Integer fourUnit = TLListUtils.getItem(comboCounts, 3);
        if (fourUnit == null) {
            fourUnit = DEFAULT_COMBOS[3];
        }
        combo4View.setText(fourUnit + "");
    }

    /**
     * The single view always sends 1. Each combo view sends the list entry at its position, or the
     * DEFAULT_COMBOS value when that entry comes back null.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_combo_single) {
            notifyCallback(v, 1);
            dismiss();
        } else {
            // When comboCounts is null, this starting value of 1 is what any combo view sends.
            int combo = 1;
            if (comboCounts != null) {
                // 无脑枚举，要从comboCount这里拿数据
                if (id == R.id.tv_combo_1) {
                    Integer count = TLListUtils.getItem(comboCounts, 0);
                    combo = count == null ? DEFAULT_COMBOS[0] : count;
                } else if (id == R.id.tv_combo_2) {
                    Integer count = TLListUtils.getItem(comboCounts, 1);
                    combo = count == null ? DEFAULT_COMBOS[1] : count;
                } else if (id == R.id.tv_combo_3) {
                    Integer count = TLListUtils.getItem(comboCounts, 2);
                    combo = count == null ? DEFAULT_COMBOS[2] : count;
                } else if (id == R.id.tv_combo_4) {
                    Integer count = TLListUtils.getItem(comboCounts, 3);
                    combo = count == null ? DEFAULT_COMBOS[3] : count;
                }
            }
            // The callback runs before the popup is dismissed.
            notifyCallback(v, combo);
            dismiss();
        }
    }

    private void notifyCallback(View v, int combo) {
        // gift is set only by a show() that passed its guards, so taps before that report nothing.
        if (gift != null) {
            if (callback != null) {
                callback.onComboSelected(v, gift, combo);
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
