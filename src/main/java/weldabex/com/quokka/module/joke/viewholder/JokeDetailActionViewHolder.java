/*
 * Shows the comment, praise and share counts for one Funny post and forwards taps on those three
 * buttons to an ActionCallback. bind fills all three from a FunnyDetailActionBean. bindPraise is
 * public and can be called alone to redraw just the praise button. A count of zero shows a default
 * label instead of a number.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyDetailActionBean;
import weldabex.com.quokka.module.joke.widget.ImageText;

public class JokeDetailActionViewHolder extends TLViewHolder implements View.OnClickListener {

    ImageText commentButton;
    ImageText praiseButton;
    ImageText shareButton;

    /**
     * Null until setCallback is called; taps are ignored while it is null.
     */
    private ActionCallback callback;

    private View rootView;
    /**
     * Last Funny passed to bind or bindPraise.
     */
    private Funny funny;

    public JokeDetailActionViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        commentButton = rootView.findViewById(R.id.it_comment);
        praiseButton = rootView.findViewById(R.id.it_praise);
        shareButton = rootView.findViewById(R.id.it_share);

        shareButton.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        praiseButton.setOnClickListener(this);
    }

    public void bind(FunnyDetailActionBean action) {
        // A null bean, or a bean without a Funny, leaves the buttons as they were last bound. On a
        // recycled holder, that means another post's counts stay on screen.
        if (action == null || action.getFunny() == null) {
            return;
        }

        funny = action.getFunny();

        bindPraise(funny);
        bindCommentCount(funny);
        bindShareCount(funny);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) return;

        // Dispatches by view id. Any other id does nothing.
        switch (v.getId()) {
            case R.id.it_comment:
                callback.onCommentClick();
                break;
            case R.id.it_praise:
                callback.onPraiseClick();
                break;
            case R.id.it_share:
                callback.onShareClick();
                break;
        }
    }

    public void bindPraise(Funny funny) {
        if (funny == null) {
            return;
        }

        this.funny = funny;

        // Both the selected state and the left icon follow isPraise.
        praiseButton.setSelected(funny.isPraise());
        int zanNum = funny.getZanNum();
        if (zanNum == 0) {
            praiseButton.setText(R.string.joke_item_bottom_praise);
        } else {
            // Non-zero counts go through TLStringUtils.formatWanCn; zero shows the plain praise
            // label.
            praiseButton.setText(TLStringUtils.formatWanCn(zanNum));
        }

        int id = funny.isPraise() ? R.drawable.jokes_button_praise_s : R.drawable.jokes_button_praise_n;
        Drawable drawable = ContextCompat.getDrawable(getContext(), id);
        // The icon is sized from dimension resources, not from its own size.
        // getDimensionPixelOffset truncates to whole pixels.
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.joke_list_item_image_text_image_height);
        praiseButton.setLeftDrawable(drawable, width, height);
    }


    /**
     * Has no null check, unlike bindPraise, so it needs a non-null Funny, which bind ensures.
     */
    private void bindCommentCount(Funny funny) {
        int commentNum = funny.getCommentNum();
        if (commentNum==0){
            commentButton.setText(R.string.joke_item_bottom_comment);
        }else {
            commentButton.setText(TLStringUtils.formatWanCn(commentNum));
        }
    }

    /**
     * Same zero-label rule as the comment count, using the share label.
     */
    private void bindShareCount(Funny funny) {
        int shareNum = funny.getShareNum();
        if (shareNum==0){
            shareButton.setText(R.string.joke_item_bottom_share);
        }else {
            shareButton.setText(TLStringUtils.formatWanCn(shareNum));
        }
    }

    public void setCallback(ActionCallback callback){
        this.callback = callback;
    }
    /**
     * None of the methods takes a parameter, so the callback gets no post or view from the holder.
     */
    public interface ActionCallback {
        void onCommentClick();
        void onShareClick();
        void onPraiseClick();
    }

}
