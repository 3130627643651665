/*
 * Lays out one video row by sizing its nested frames from the screen width and the video's aspect
 * ratio, showing a cover image, and registering the row with a GSYVideoHelper shared across the
 * list. Pressing the play button rebinds the adapter, marks this position as playing and starts
 * playback with the video's URL. If SwitchUtil holds a saved player, bindVideo moves that player
 * into this row instead of waiting for a tap. setVideoHelper and setAdapter must be called before
 * bindVideo.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.weldabex.common.util.TLWindowUtil;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.joke.bean.VideoBean;
import weldabex.com.quokka.module.joke.player.SampleCoverVideo;
import weldabex.com.quokka.module.joke.player.SwitchUtil;

public class JokeDetailVideoViewHolder extends TLViewHolder {

    private static final String logTag = "JokeDetailVideoViewHold";

    protected Context context2 = null;

    private FrameLayout containerParent;
    private FrameLayout containerGrand;
    FrameLayout listItemContainer;
    ImageView playButton;
    ImageView coverImage;

    /**
     * Computed once at construction. Every width applied to the frames is this screen width,
     * whatever the video's own width is.
     */
    final int screenWidth;
    /**
     * 200 dp converted to pixels; this is the lowest height shrinkHeight will apply.
     */
    private int minHeight;
    /**
     * Height last computed by applyVideoSize. shrinkHeight always measures from it, so repeated
     * shrinks do not compound.
     */
    private int scaledHeight;


    /**
     * Passed with the position to the helper, both when registering the row and when selecting the
     * playing row.
     */
    public static final String videoTag = "RecyclerView2List";

    GSYVideoHelper videoHelper;

    GSYVideoHelper.GSYVideoHelperBuilder videoHelperBuilder;

    RecyclerView.Adapter adapter;

    public JokeDetailVideoViewHolder(Context context,View itemView) {
        super(itemView);
        this.context2 = context;
        containerParent = findView(R.id.fl_container_parent);
        containerGrand = findView(R.id.fl_container_grand);
        listItemContainer = findView(R.id.list_item_container);
        playButton = findView(R.id.list_item_btn);

        // 创建 video image
        coverImage = new ImageView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        coverImage.setLayoutParams(params);
        // The cover is built in code rather than in the layout and is handed to the helper on each
        // bind. FIT_CENTER keeps the whole image visible inside the frame, preserving its aspect
        // ratio.
        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        screenWidth = TLWindowUtil.getScreenWidth(context2);
        minHeight = DisplayUtil.dpToPx(context,200f);
    }


    public void bindVideo(final int position, final VideoBean video) {
        if (video == null) {
            return;
        }

        // Frames are resized on every bind because a recycled holder still carries the size of the
        // previous video.
        applyVideoSize(video);

        // 处理视频封面图片
        TLImageShowUtil.loadImageCached(video.getFaceImg(), coverImage);

        // 使用 GSY 播放器
       videoHelper.addVideoPlayer(position, coverImage, videoTag, listItemContainer, playButton);

       playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAdapter().notifyDataSetChanged();
                videoHelper.setPlayPositionAndTag(position, videoTag);
                String url = video.getUrl();
                videoHelperBuilder.setUrl(url);
                videoHelper.startPlay();
            }
        });

        // 恢复之前保存的播放器
        if (SwitchUtil.hasSavedVideo()) {
            SampleCoverVideo sampleCoverVideo = (SampleCoverVideo) videoHelper.getGsyVideoPlayer();
            SwitchUtil.restoreVideo(sampleCoverVideo);
            ViewGroup vpParent = (ViewGroup) sampleCoverVideo.getParent();
            if(vpParent != null) {
                vpParent.removeAllViews();
            }

            listItemContainer.addView(sampleCoverVideo);

            // 隐藏播放按钮
            playButton.setVisibility(View.INVISIBLE);

            videoHelper.setPlayPositionAndTag(position, videoTag);
            String url = video.getUrl();
            videoHelperBuilder.setUrl(url);

            SwitchUtil.clearSaved();
            sampleCoverVideo.attachPlayer();
        }

    }


    // 依据宽高比率，调整尺寸
    private void applyVideoSize(VideoBean video) {
        int videoWidth = video.getWidth();
        int videoHeight = video.getHeight();
        // Height keeps the video's aspect ratio at full screen width, truncated to an int. For
        // example, a 1080 px screen and a 640 x 360 video give 1080 * 360 / 640 = 607.5, so the
        // height is 607.
        double ratio = (double) (screenWidth * videoHeight) / ((double) videoWidth);
        int height = (int) ratio;
        scaledHeight = height;

        // The outer frame gets the same size as the two inner frames, but shrinkHeight later
        // changes only the inner two.
        ViewGroup.LayoutParams layoutParams = containerGrand.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(screenWidth, height);
        } else {
            layoutParams.width = screenWidth;
            layoutParams.height = height;
        }
        containerGrand.setLayoutParams(layoutParams);

        setContainerSize(screenWidth, height);
    }

    /**
     * Existing params are reused when present so that their subclass type and other fields are
     * kept; plain ViewGroup params are created only when none are set.
     */
    private void setContainerSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = listItemContainer.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        listItemContainer.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = containerParent.getLayoutParams();
        if (layoutParams2 == null) {
            layoutParams2 = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams2.width = width;
            layoutParams2.height = height;
        }
        containerParent.setLayoutParams(layoutParams2);
    }


    public void setVideoHelper(GSYVideoHelper videoHelper, GSYVideoHelper.GSYVideoHelperBuilder builder) {
        this.videoHelper = videoHelper;
        this.videoHelperBuilder = builder;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }


    /**
     * Acts only when adjustHeight is below scaledHeight, and never goes below minHeight. With
     * scaledHeight 607 and adjustHeight 100 the result is 507, but if minHeight is 600 px it
     * becomes 600. An adjustHeight of 607 or more leaves the sizes unchanged.
     */
    public void shrinkHeight(int adjustHeight) {
        if (adjustHeight < scaledHeight) {
            // 把 height 压缩!
            int newHeight = Math.max(scaledHeight - adjustHeight, minHeight);

            setContainerSize(screenWidth, newHeight);
        }
    }
}
