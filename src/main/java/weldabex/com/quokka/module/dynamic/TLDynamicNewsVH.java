/*
 * Binds one dynamic news row: the avatar, name and relative time, plus either a thumbnail of the
 * first image or the extra text on the right. The read-status value decides which of the praise
 * icon, content text and delete label is visible. A click on the row passes the bound item to the
 * callback.
 */
package weldabex.com.quokka.module.dynamic;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBDynamicNews;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class TLDynamicNewsVH extends TLDynamicVH implements View.OnClickListener {

    private SelectableRoundedImageView avatarView;
    private TextView nameView;
    private ImageView praiseIcon;
    private TextView descView;
    private TextView deleteView;
    private TextView timeView;
    private RelativeLayout contentLayout;
    private ImageView rightImage;
    private TextView rightText;

    /**
     * Holds the last bound item, or null if null was bound, for onClick.
     */
    private TLDBDynamicNews newsInfo;

    public TLDynamicNewsVH(View itemView) {
        super(itemView);
        bindViews(itemView);
        // The whole row is the click target.
        itemView.setOnClickListener(this);
    }

    private void bindViews(View itemView) {
        avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.tl_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        deleteView = (TextView) itemView.findViewById(R.id.tv_delete);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        rightImage = (ImageView) itemView.findViewById(R.id.iv_right);
        rightText = (TextView) itemView.findViewById(R.id.tv_right);
    }

    @Override
    public void bind(final TLDBDynamicNews newsInfo) {
        this.newsInfo = newsInfo;
        // A null item returns early and leaves the views showing the previous row's content.
        if (newsInfo == null) {
            return;
        }

        TLUserBase userBase = newsInfo.toUserBase();
        TLImageShowUtil.loadAvatar(userBase.getAvatarUrl(), avatarView, userBase.numUin());
        nameView.setText(userBase.toDisplayName());
        // Scales the value by 1000 as a long before formatting, so 1500 becomes 1500000. The long
        // multiply keeps large values from overflowing int.
        timeView.setText(DateUtils.formatRelativeTime(getContext(), newsInfo.getExpireTime() * 1000L));

        // The extra text is set even when the image branch below hides it.
        rightText.setText(newsInfo.getExtra());

        String firstImage = newsInfo.getFirstImage();
        if (!TextUtil.isEmpty((CharSequence) firstImage)) {
            rightText.setVisibility(View.GONE);
            // Builds the URL from the avatar base URL, a slash, the image name and a fixed suffix.
            String fullUrl = TLUrlManager.getUrlEntity().urlAvatar + "/" + firstImage + "@300h_300w_80q";
            // The tag remembers the last loaded URL, so a recycled view rebound to the same image
            // skips the reload.
            if (!fullUrl.equals(rightImage.getTag(R.id.tag_glide))) {
                TLImageShowUtil.loadImageCached(fullUrl, rightImage);
                rightImage.setTag(R.id.tag_glide, fullUrl);
            }
            rightImage.setVisibility(View.VISIBLE);
        }
        else {
            rightImage.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }

        // Each branch sets all three views, so a recycled row keeps no visibility from its
        // previous item. An unmatched status hides all three.
        int type = newsInfo.getReadStatus();
        if (type == TLChatParams.FriendCircleAction.SEND_COMMENT.VALUE) {
            praiseIcon.setVisibility(View.GONE);
            descView.setText(newsInfo.getContent());
            descView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        }
        else if (type == TLChatParams.FriendCircleAction.SEND_LAUD.VALUE) {
            praiseIcon.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
        else if (type == TLChatParams.FriendCircleAction.DELE_COMMENT.VALUE) {
            praiseIcon.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
        }
        else {
            praiseIcon.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // callback comes from the base class and is skipped when unset.
        if (callback != null) {
            callback.callback(newsInfo);
        }
    }



}
