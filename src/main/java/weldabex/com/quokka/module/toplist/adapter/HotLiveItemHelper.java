/*
 * Sizes one live-stream tile as a square about half the screen wide, then fills its child views
 * from a live entity. The constructor sets the tile's layout params and looks up the child views
 * once. bindEntity can then be called again on the same tile for another entity, replacing the
 * status, number, labels, name and family text. The thumbnail is reloaded only when its URL
 * differs from the one stored in a tag on the image view.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLWindowUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLLiveLabel;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.toplist.FamilyUtil;

public class HotLiveItemHelper {
    private Context context;
    private View rootView;
    FrameLayout container;
    ImageView bgView;
    TextView stateText;
    LinearLayout labelLayout;
    TextView nameText;
    TextView numText;
    TextView familyText;

    public HotLiveItemHelper(@NonNull Context context, @NonNull FrameLayout root) {
        this.context = Preconditions.checkNotNull(context);
        this.rootView = Preconditions.checkNotNull(root);
        // container and rootView both refer to the root frame passed in.
        container = Preconditions.checkNotNull(root);
        int screenWidth = TLWindowUtil.getScreenWidth(this.context);
        // Two tiles fit per row: on a 1080 px screen where 10 dp is 30 px, each side is 540 - 30 =
        // 510 px, and with 5 dp (15 px) margins on both sides two tiles take 2 * (510 + 30) = 1080
        // px.
        int desWidth = (screenWidth / 2) - PixelsUtils.dip2px(this.context, 10);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(desWidth, desWidth);
        int margin = PixelsUtils.dip2px(this.context, 5);
        lp.leftMargin = margin;
        lp.topMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = margin;
        this.container.setLayoutParams(lp);
        this.bgView = (ImageView) root.findViewById(R.id.item_live_hot_bg);
        this.stateText = (TextView) root.findViewById(R.id.item_live_state_tv);
        this.labelLayout = (LinearLayout) root.findViewById(R.id.item_live_hot_label_lay);
        this.nameText = (TextView) root.findViewById(R.id.item_live_name_tv);
        this.numText = (TextView) root.findViewById(R.id.item_live_num_tv);
        this.familyText = (TextView) root.findViewById(R.id.tv_family);
    }

    public void bindThumbnail(String thumbnail) {
        // An empty URL returns before the tag is touched, so the tile keeps whatever image was
        // loaded for it before.
        if (TextUtils.isEmpty(thumbnail)) {
            return;
        }
        // The tag holds the last URL requested for this view, so rebinding the same entity does
        // not start a new image load.
        CharSequence previousThumnail = (CharSequence) this.bgView.getTag(R.id.tag_glide);
        if (TextUtils.equals(previousThumnail, thumbnail)) {
            return;
        }
        TLImageShowUtil.loadImageCached(thumbnail,this.bgView);
        // The tag is written only after a load is requested, so the next call compares against
        // this URL.
        this.bgView.setTag(R.id.tag_glide, thumbnail);
    }

    public void bindEntity(TLLiveEntity liveEntity) {
        this.bindThumbnail(liveEntity.liveThumbnail);
        // Only status 0 (live, current audience) and status 1 (replay) are handled; any other
        // status leaves the state and number texts from the previous binding.
        if (liveEntity.liveStatus == 0) {
            String livingText = this.context.getString(R.string.living_now);
            this.stateText.setText(livingText);
            this.numText.setText(liveEntity.liveAudienceCountNow + "");
        } else if (1 == liveEntity.liveStatus) {
            String replayingText = this.context.getString(R.string.playback);
            this.stateText.setText(replayingText);
            // If both fields are numeric they are added first, and only then does the empty string
            // turn the total into text.
            this.numText.setText(liveEntity.liveReplayNum + liveEntity.liveAudienceCountTotal + "");
        }
        this.addLabels(this.labelLayout, liveEntity.label);
        // A nick color that cannot be parsed falls back to white, as the layout has it.
        int nickColor = ColorUtil.parseColorOrDefault(liveEntity.getNickColor(), Color.WHITE);
        this.nameText.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));
        this.nameText.setTextColor(nickColor);
        FamilyUtil.setTextOrHide(familyText, liveEntity.getFamilyName());
    }

    //设置显示标签
    private void addLabels(LinearLayout layout, List<TLLiveLabel> labels) {
        // Labels from a previously bound entity are removed first, so null or empty labels leave
        // the layout empty.
        layout.removeAllViews();
        if (labels == null || labels.size() == 0) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            FrameLayout labelLayout = (FrameLayout) LayoutInflater.from(this.context).inflate(R.layout.item_live_label, null);
            FrameLayout labelBgLayout = (FrameLayout) labelLayout.findViewById(R.id.item_live_label_bg_lay);
            TextView text = (TextView) labelLayout.findViewById(R.id.item_live_label_tv);
            // The label's background must be a GradientDrawable, or this cast throws.
            GradientDrawable drawable = (GradientDrawable) labelBgLayout.getBackground();
            // The label color must be hex digits without a leading '#', for example "FF5722"
            // becomes "#FF5722"; Color.parseColor throws IllegalArgumentException on anything it
            // cannot parse.
            drawable.setColor(Color.parseColor("#" + labels.get(i).color));
            labelBgLayout.setBackground(drawable);
            text.setText(labels.get(i).name);
            // Explicit params are needed because the label was inflated without a parent, so its
            // own root layout params were not applied.
            LinearLayout.LayoutParams lpOfItem = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lpOfItem.leftMargin = PixelsUtils.dip2px(this.context, 3);
            lpOfItem.bottomMargin = PixelsUtils.dip2px(this.context, 2);
            labelLayout.setLayoutParams(lpOfItem);
            layout.addView(labelLayout);
        }
    }
}
