/*
 * Extends the list row with a photo grid. The constructor inflates the image content into the
 * row's ViewStub and attaches a PraiseDoubleClickListener subclass to the grid's item clicks.
 * bindFunny3 sends type 4 items through the base class's bindAdInfo and showAdImage and hides the
 * grid. Every other item makes the grid visible and fills it from the item's image list.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.weldabex.common.util.TLLogger;

import java.util.List;

import razerdp.github.com.widget.PhotoContents;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.Image;
import weldabex.com.quokka.module.dynamic.adapter.PhotoContentsHelper;
import weldabex.com.quokka.module.joke.JokeDataTask;
import weldabex.com.quokka.module.joke.bean.ADInfo;
import weldabex.com.quokka.module.joke.bean.Funny;
import weldabex.com.quokka.module.joke.widget.PraiseAnimationWindow;

public class JokeImageViewHolder extends JokeListBaseViewHolder {

    private Funny funny2;
    private List<Image> imageList;
    private PhotoContents photoContents;
    private PhotoContentsHelper photoContentsHelper;

    public JokeImageViewHolder(View itemView) {
        super(itemView);

        // 图片
        ViewStub viewStub = findView(R.id.vs_content);
        // A ViewStub can be inflated only once, so this happens in the constructor and every later
        // bind reuses the same PhotoContents.
        viewStub.setLayoutResource(R.layout.item_joke_image_content);
        viewStub.inflate();

        photoContents = findView(R.id.photo_contents);
        photoContentsHelper = new JokePhotoContentsHelper(photoContents);
        photoContents.setmOnItemClickListener(new PhotoContentsItemClickListener(getContext()));
    }


    @Override
    public void bindFunny3(@NonNull Funny item) {
        if(item.getType() == 4){
            ADInfo adInfo = item.getADInfo();
            super.bindAdInfo(item);
            super.showAdImage(adInfo.getImgUrl(),adInfo.getSkipUrl());
            photoContents.setVisibility(View.GONE);
        }else {
            photoContents.setVisibility(View.VISIBLE);
            super.bindFunny3(item);
            // Kept for the click listener, which reads the item and its images when a grid cell is
            // tapped.
            funny2 = item;
            imageList = item.getImgList();
            TLLogger.debug("lalala", "setData: " + imageList);
            photoContentsHelper.bindImages(imageList);
            photoContentsHelper.setFunny(funny2);
        }

    }

    @Override
    protected void bindPraiseListener() {
    }

    protected class PhotoContentsItemClickListener extends PraiseDoubleClickListener implements PhotoContents.OnItemClickListener {

        private int position;

        public PhotoContentsItemClickListener(Context context) {
            super(context);
        }

        @Override
        public void onItemClick(ImageView imageView, int position) {
            // onSingleClick reads this index, so it must be stored before onClick handles the tap.
            this.position = position;
            onClick(imageView);
        }

        @Override
        protected void playPraiseAnimation(@NonNull View view, PraiseAnimationWindow praiseWindow) {
            // The animation is centred on the whole grid, not on the tapped cell.
            if (praiseWindow != null) {
                praiseWindow.showCentered(photoContents);
            }
        }

        @Override
        public void onSingleClick(View v) {
            if (funny2!=null) JokeDataTask.addClick(funny2.getFunnyId());
            photoContentsHelper.showImageDialog((ImageView) v, this.position, imageList);
        }

    }
    
}
