/*
 * Binds the header row of a joke detail list: the poster's avatar and nick, the post text and, for
 * image posts, a photo grid. Double-tapping the text, or a photo in an image post, reports a
 * praise through PraiseCallback along with the row's position. A single photo tap records a click
 * and opens the image viewer at that photo. The binder keeps one PraiseCallback and hands it to
 * the holder before each bind, and the holder's listeners read it at tap time.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.base.BaseOnDoubleClickListener;

import java.util.List;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.dynamic.adapter.PhotoContentsHelper;
import weldabex.com.quokka.module.joke.JokeDataTask;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.bean.FunnyComment;
import weldabex.com.quokka.module.joke.home.JokeUserPageActivity;

public class JokeDetailHeadViewBinder extends TLItemViewBinder {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return createViewHolder(layoutInflater, viewGroup);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {
        bind((ViewHolder) viewHolder, (Funny) o);
    }

    @NonNull
    protected ViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_joke_detail_head, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    private PraiseCallback praiseCallback;
    /**
     * Binding goes through bindFunny2; the holder's bindFunny and bindComment overrides are not
     * used on this path.
     */
    protected void bind(@NonNull ViewHolder viewHolder, @NonNull Funny data) {
        viewHolder.setPraiseCallback(praiseCallback);
        viewHolder.bindFunny2(data);
    }
    public void setPraiseCallback(PraiseCallback praiseCallback) {
        this.praiseCallback = praiseCallback;
    }

    /**
     * The bound post, its image list and its user are cached in fields, so listeners created in
     * bindFunny2 act on the current post.
     */
    static class ViewHolder extends JokeBaseViewHolder implements View.OnClickListener {
        protected View headView;
        protected SelectableRoundedImageView avatarView;
        protected TextView nickView;
        protected TextView contentView;
        private PhotoContents photoContents;
        private PhotoContentsHelper photoHelper;
        private Funny funny;
        private List<Image> imageList;
        private TLUserBase user;
        private PraiseCallback praiseCallback;

        public ViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        /**
         * A null argument keeps the previously stored post.
         */
        @Override
        public void bindFunny(Funny funny) {
            if (funny != null) {
                this.funny = funny;
            }
        }

        private void bindViews(View view) {
            avatarView = (SelectableRoundedImageView) view.findViewById(R.id.sriv_head);
            nickView = (TextView) view.findViewById(R.id.tv_nick);
            contentView = (TextView) view.findViewById(R.id.tv_content);
            photoContents = (PhotoContents) findView(R.id.photo_contents);
            photoHelper = new JokePhotoContentsHelper(photoContents);
            // The post is still unset at construction; image posts get the real post set on the
            // helper in bindFunny2.
            photoHelper.setFunny(funny);

            avatarView.setOnClickListener(this);
            nickView.setOnClickListener(this);
        }

        @Override
        public void bindComment( FunnyComment comment) {
            // no bind
        }

        public void bindFunny2(@NonNull Funny funny) {
            this.funny = funny;
            this.imageList = funny.getImgList();

            contentView.setText(funny.getContent());
            // avatar & nick
            user = funny.getUser();
            // Without a user the nick is cleared, but the avatar keeps whatever it showed before.
            if (user != null) {
                nickView.setText(user.toDisplayName());
                TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarView, user.numUin());
            } else {
                nickView.setText(null);
            }

            // image
            if (2 != funny.getType()) {
                // Type 2 is handled as an image post. Other types hide the grid, drop its listener
                // and let the text take double taps; image posts do the reverse, so only one of
                // the two receives praise gestures.
                photoContents.setVisibility(View.GONE);
                photoContents.setmOnItemClickListener(null);
                contentView.setOnClickListener(new PraiseDoubleClickListener());
            } else {
                photoContents.setVisibility(View.VISIBLE);
                photoHelper.bindImages(imageList);
                photoHelper.setFunny(funny);
                photoHelper.setImageCount(131076);
                // A new listener on each bind, so the stored photo index starts fresh for every
                // post.
                photoContents.setmOnItemClickListener(new PhotoPraiseDoubleClickListener());
                contentView.setOnClickListener(null);
            }
        }

        public void setPraiseCallback(PraiseCallback praiseCallback) {
            this.praiseCallback = praiseCallback;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sriv_head:
                case R.id.tv_nick:
                    // Opens the user page of the user cached by the last bind; with no user the
                    // tap does nothing.
                    if (user != null) {
                        JokeUserPageActivity.start(getContext(), user.numUin());
                    }
                    break;
            }
        }

        /**
         * Stores the tapped photo's index, then hands the image view to the inherited onClick, so
         * the single and double tap handlers below can use that index.
         */
        protected class PhotoPraiseDoubleClickListener extends PraiseDoubleClickListener implements PhotoContents.OnItemClickListener {
            private int position;
            @Override
            public void onItemClick(ImageView imageView, int position) {
                this.position = position;
                onClick(imageView);
            }

            @Override
            public void onDoubleClick(View v) {
                if (praiseCallback != null) {
                    // The grid, not the tapped photo, is passed as the third argument.
                    praiseCallback.onPraise(getItemPosition(), v, photoContents);
                }
            }

            @Override
            public void onSingleClick(View v) {
                // The click is recorded only when a post is bound; the viewer opens in either
                // case, using the cached image list.
                if (funny != null) {
                    JokeDataTask.addClick(funny.getFunnyId());
                }
                photoHelper.showImageDialog((ImageView) v, position, imageList);
            }
        }

        protected class PraiseDoubleClickListener extends BaseOnDoubleClickListener {

            @Override
            public void onDoubleClick(View v) {
                if (praiseCallback != null) {
                    // For plain text, the tapped view is passed as both view arguments.
                    praiseCallback.onPraise(getItemPosition(), v, v);
                }
            }

            @Override
            public void onSingleClick(View v) {
            }
        }


    }
}
