/*
 * A LinearLayout of badge images loaded from URLs. setData2 replaces what is shown: it clears the
 * old views and list, copies the new URLs, adds an ImageView for each non-empty URL with margins
 * from createLayoutParams, and makes the view visible only when the list is non-empty. Tapping
 * anywhere on the view opens the medal web page for the stored user id. Item size and spacing come
 * from XML attributes read in the constructor.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 勋章显示View
 */
public class TLMedalView extends LinearLayout {

    /**
     * 徽标点击监听器
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, String imageUrl);
    }

    private static final String TAG = "TLBadgeView";

    private int maxCount = Integer.MAX_VALUE;
    private ArrayList<String> badges;

    /**
     * 0 means no fixed size, so items wrap their width and match the parent's height.
     */
    private int itemSize = 0;
    /**
     * Starts as a dp value; parseAttributes replaces it with pixels (the attribute, or 20dp
     * converted), and setItemPadding also stores pixels.
     */
    private int itemPadding = 20;

    private String dstUin;

    public TLMedalView(Context context) {
        this(context, null);
    }

    public TLMedalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLMedalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs, defStyleAttr);
        init();
    }

    private void parseAttributes(AttributeSet attrs, int defStyleAttr) {
        TLLogger.debugPlain(TAG, "parseAttr() called with: attrs = [" + attrs + "], defStyleAttr = [" + defStyleAttr + "]");
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TLMedalView);
        // The field's initial 20 is used here as dp before it is overwritten with the pixel
        // result.
        float defaultPadding = PixelsUtils.dp2px(getContext(), itemPadding);
        try {
            itemPadding = (int) a.getDimension(R.styleable.TLMedalView_itemPadding, defaultPadding);
            itemSize = a.getDimensionPixelSize(R.styleable.TLMedalView_itemSize, 0);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        badges = new ArrayList<>();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToMedal();
            }
        });
    }

    public void setData2(List<String> newBadges, String dstUin) {
        TLLogger.debugPlain(TAG, "setData() called with: badges = [" + newBadges + "]");

        // Hidden and emptied first, so a call with an empty list leaves an empty view that is
        // gone.
        this.setVisibility(GONE);
        this.removeAllViews();
        clearBadges();
        this.dstUin = dstUin;

        TLListUtils.addAllIfNotEmpty(this.badges, newBadges);
        // 计算可用的Badges
        ArrayList<String> validList = this.badges;

        int size = validList.size();

        int i = 0;

        if (size > 0) {
            this.setVisibility(VISIBLE);
        }

        for (String badge : validList) {
            if (i < maxCount) {
                if (!TextUtils.isEmpty(badge)) {
                    // i counts only the views added, so empty URLs leave no gap; the count passed
                    // for margins is the full list size, capped by maxCount.
                    this.addView(createImageView(badge), i, createLayoutParams(i, Math.min(maxCount, validList.size())));
                    i++;
                }
            } else {
                break;
            }
        }
    }

    protected ImageView createImageView(final String badgeUrl) {
        // 徽标展示
        ImageView iv = new ImageView(this.getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TLImageShowUtil.loadImageCached(badgeUrl, iv);
        iv.setAdjustViewBounds(true);
        return iv;
    }

    protected LayoutParams createLayoutParams(int i, int count) {
        int width, height;
        // An itemSize of 40px gives 40 by 40 items.
        if (itemSize > 0) {
            width = height = itemSize;
        } else {
            width = LayoutParams.WRAP_CONTENT;
            height = LayoutParams.MATCH_PARENT;
        }
        LayoutParams ll = new LayoutParams(width, height);

        // Half the spacing goes on each inner side, so neighbours end up itemPadding apart: with
        // 20px the first item gets 10px at its end and the second 10px at its start, while the
        // outer edges of the row get none. A single item (count 1) takes the i == 0 branch.
        int padding = itemPadding / 2;

        if (i == 0) {
            // 首个 徽标, 尾部 marginRight
            ll.setMarginEnd(padding);
        } else if (i == count - 1) {
            // 最后个 徽标, 尾部 marginLeft
            ll.setMarginStart(padding);
        } else {
            // 中间的 徽标, 前部 marginLeft, 尾部 marginRight
            ll.setMarginStart(padding);
            ll.setMarginEnd(padding);
        }
        return ll;
    }

    private void clearBadges() {
        this.badges.clear();
    }

    /**
     * 跳转到勋章
     */
    public void jumpToMedal() {

        // dstUin is the only parameter sent, and only when it is non-empty; otherwise the params
        // are null.
        String url = TLUrlManager.getUrlEntity().urlTarget + "/api/temp/jumpMedal";

        LinkedHashMap<String, String> p = null;

        if (!TextUtils.isEmpty(dstUin)) {
            p = new LinkedHashMap<String, String>();
            p.put("dstUin", dstUin);
        }

        TLWebViewActivity.startWebViewWithParams(getContext(), url, p, 0);
    }

    /**
     * 用示例数据显示勋章
     * @param medalView 要显示勋章的 View
     */
    public static void showDemoBadges(TLMedalView medalView) {
        // Two sample badge URLs and no dstUin, so a tap opens the page without parameters.
        medalView.setBackgroundResource(R.color.primary_80);

        ArrayList<String> medals = new ArrayList<>();
        medals.add("https://cdn.example/avator/demo/2.jpg");
        medals.add("https://cdn.example/avator/demo/2.jpg");

        medalView.setData2(medals, null);
    }

    public int getItemPadding() {
        return itemPadding;
    }

    /**
     * Takes dp and stores pixels, matching getItemPadding; only views added by a later setData2
     * pick up the new spacing.
     */
    public void setItemPadding(int padding) {
        this.itemPadding = PixelsUtils.dp2px(getContext(), padding);
    }
}
