/*
 * Grid panel of chat "more" actions on a wrapping Flexbox. Each item is inflated from
 * item_chat_bottom, sized to a quarter of the screen width and tagged with its title string
 * resource id. Clicks are dispatched on that tag to a Callback, so photo and burn-after-reading
 * both reach onAlbumClick with different flags. The constructor fills a default set, and
 * setAllItemView replaces all items with a chosen list of type constants.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;

public class BottomMoreView extends FlexboxLayout implements View.OnClickListener {
    /**
     * Type constants are only inputs to addItemByType; click dispatch uses the title string id,
     * not these values.
     */
    public final static int typePhoto = 0;
    public final static int typeBurnAfterReading = 1;
    public final static int typeCamera = 2;
    public final static int typeRedPacket = 3;
    public final static int typeVideo = 4;
    public final static int typeLocation = 5;
    public final static int typeGift = 6;

    private Callback callback;
    /**
     * Kept for the screen-width lookup that sizes each item.
     */
    private Context context;

    private static final String tag = "BottomView";

    public BottomMoreView(Context context) {
        this(context, null);
    }

    public BottomMoreView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init() {
        // 1: 自动换行
        setFlexWrap(1);
        placeholder();
        addDefaultItems();
    }


    /**
     * Six defaults with no red packet item; photo and burn-after-reading share the album icon.
     */
    private void addDefaultItems() {
        addItem(R.string.im_photo, R.drawable.ic_im_bottom_album);
        addItem(R.string.im_burn_after_reading, R.drawable.ic_im_bottom_album);
        addItem(R.string.im_camera, R.drawable.ic_im_bottom_camera);
        addItem(R.string.im_video, R.drawable.ic_im_bottom_video);
        addItem(R.string.im_location, R.drawable.ic_im_bottom_location);
        addItem(R.string.im_gift, R.drawable.ic_im_bottom_gift);
    }

    /**
     * Removes every child, defaults included, then adds items in argument order. Example:
     * (typeGift, typePhoto) shows gift first. Duplicates add duplicate items and unknown values
     * add nothing.
     */
    public void setAllItemView(int... types) {
        removeAllViews();
        for (int type : types) {
            addItemByType(type);
        }
    }

    public void addItemByType(int type) {
        // No default case, so an unknown type adds no item.
        switch (type) {
            case typePhoto:
                addItem(R.string.im_photo, R.drawable.ic_im_bottom_album);
                break;
            case typeVideo:
                addItem(R.string.im_video, R.drawable.ic_im_bottom_video);
                break;
            case typeCamera:
                addItem(R.string.im_camera, R.drawable.ic_im_bottom_camera);
                break;
            case typeRedPacket:
                addItem(R.string.im_red_packet, R.drawable.ic_im_bottom_red_packet);
                break;
            case typeBurnAfterReading:
                addItem(R.string.im_burn_after_reading, R.drawable.ic_im_bottom_album);
                break;
            case typeLocation:
                addItem(R.string.im_location, R.drawable.ic_im_bottom_location);
                break;
            case typeGift:
                addItem(R.string.im_gift, R.drawable.ic_im_bottom_gift);
                break;
        }
    }

    private void addItem(int titleId, int imgId) {
        // Inflated without attaching so layout params can be set before addView.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_bottom, this, false);
        ImageView img = (ImageView) item.findViewById(R.id.iv_img);
        TextView name = (TextView) item.findViewById(R.id.tv_name);
        img.setImageResource(imgId);
        name.setText(titleId);
        item.setOnClickListener(this);
        // The title resource id doubles as the click key read back in onClick.
        item.setTag(titleId);
        FlexboxLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 每行放 4 个
        layoutParams.width = PixelsUtils.getScreenWidth(context)/4 ;
        item.setLayoutParams(layoutParams);
        addView(item);
    }

    @Override
    public void onClick(View v) {
        // 0 stays when the tag is not an Integer; Android resource ids are never 0, so it matches
        // no case.
        int titleId = 0;
        if (v.getTag() instanceof Integer) {
            titleId = (Integer) v.getTag();
        }
        // With no callback the click is only logged, by title text when the tag was usable.
        if (callback == null) {
            TLLogger.debugPlain(tag, "onClick() called with: v = [" + (titleId == 0 ? v.toString() : getResources().getString(titleId)) + "]");
            return;
        }
        switch (titleId) {
            case R.string.im_photo:
                callback.onAlbumClick(v, false);
                break;
            case R.string.im_video:
                callback.onVideoClick(v);
                break;
            case R.string.im_camera:
                callback.onCameraClick(v);
                break;
            case R.string.im_red_packet:
                callback.onRedPacketClick(v);
                break;
            case R.string.im_burn_after_reading:
                callback.onAlbumClick(v, true);
                break;
            case R.string.im_location:
                callback.onLocationClick(v);
                break;
            case R.string.im_gift:
                callback.onGiftClick(v);
                break;
            // Items whose tag matches none of the titles are ignored.
            default:

                break;
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onAlbumClick(View itemView, boolean isBurn);

        void onVideoClick(View itemView);

        void onCameraClick(View itemView);

        void onRedPacketClick(View itemView);

        void onLocationClick(View itemView);

        void onGiftClick(View itemView);
    }

    private void placeholder() {
    }
}
