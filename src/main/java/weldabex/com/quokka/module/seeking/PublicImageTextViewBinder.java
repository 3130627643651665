/*
 * Renders a matched image-text item: the binder inflates the image-text layout and passes each
 * SeekIm.MatchText to the holder. bind builds a TLUserBase from the sender fields to get the
 * avatar, sets the message text, shows or hides the picture according to the item type, and hands
 * the button list to the PublicItemBottom row. That row is hidden when there are no buttons.
 */
package weldabex.com.quokka.module.seeking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.SeekIm;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.seeking.widget.PublicItemBottom;

//显示匹配的图文信息
class PublicImageTextViewBinder extends TLItemViewBinder {
    @Override
    @NonNull
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindText((ViewHolder) holder, (SeekIm.MatchText) item);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.public_item_image_text, parent, false);
        return new ViewHolder(root);
    }

    protected void bindText(@NonNull ViewHolder holder, @NonNull SeekIm.MatchText text) {
        holder.bind(text);
    }


    static class ViewHolder extends TLViewHolder {
        private final SelectableRoundedImageView avatarView; //头像
        private final SelectableRoundedImageView imageView; //内容图片
        private final TextView textView; //文本信息
        private final PublicItemBottom bottomView; //下方action

        public ViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (SelectableRoundedImageView) findView(R.id.sriv_head);
            this.imageView = (SelectableRoundedImageView) findView(R.id.sriv_image);
            this.textView = (TextView) findView(R.id.tv_content);
            this.bottomView = (PublicItemBottom) findView(R.id.public_item_bottom);
        }

        void bind(@NonNull SeekIm.MatchText text) {
            // A TLUserBase is built only to obtain the avatar URL and numeric uin in the same form
            // other rows use for loadAvatarSimple.
            final TLUserBase user = new TLUserBase(text.getSrcuin(), text.getNickName(), text.getCustomFace());
            TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
            this.textView.setText(text.getMsg());
            // A type of 0 collapses the image with GONE; any other type goes to bindImage, which
            // can still hide it when there is no picture.
            if (text.getType() != 0) { //包含图片
                bindImage(text);
            } else {
                hideImage();
            }

            bindButtons(text);
        }

        private void bindButtons(SeekIm.MatchText text) {
            // For example, a button count of 0 gives GONE, so the row takes no space; a count of 2
            // makes it VISIBLE.
            if (text.getButtonCount() > 0) {
                this.bottomView.setVisibility(View.VISIBLE);
            } else {
                this.bottomView.setVisibility(View.GONE);
            }

            // setData runs even when the row is hidden, so the widget always receives this item's
            // list rather than keeping a previous item's buttons.
            this.bottomView.setData(text.getButtonList());
        }

        private void bindImage(SeekIm.MatchText text) {
            SeekIm.Picture picture = TLListUtils.getItem(text.getPictureList(), 0); //目前仅取第一张图片
            if (picture == null) {
                // INVISIBLE, unlike the GONE used for type 0, keeps the image's space reserved
                // when a picture is expected but getItem yields none.
                this.imageView.setVisibility(View.INVISIBLE);
            } else {
                this.imageView.setVisibility(View.VISIBLE);
                // Only the first picture's URL is loaded, through the cached image loader.
                TLImageShowUtil.loadImageCached(picture.getUrl(), this.imageView);
            }
        }

        private void hideImage() {
            this.imageView.setVisibility(View.GONE);
        }
    }

}
