/*
 * Builds a beauty settings panel that routes beauty level, filter, sticker and four slider values
 * into a BeautyManager. The constructor reads the preview flag before anything else, because
 * initBeautyManager picks the "preview" manager instance or the default one from it, and initViews
 * then seeds the child panels from that manager. The beauty, filter and sticker panels replace
 * each other through the show and back callbacks. Seek bar changes are written straight into the
 * manager, and initProgress copies the manager's current values back into the seek bars.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.chatpanel.FaceBeautyAdapter;
import weldabex.com.quokka.module.stream.chatpanel.FaceBeautyView;
import weldabex.com.quokka.module.stream.chatpanel.FaceFilterAdapter;
import weldabex.com.quokka.module.stream.chatpanel.FaceFilterView;
import weldabex.com.quokka.module.stream.chatpanel.FaceStickerView;

public class TLBeautySetView extends FrameLayout implements View.OnClickListener,
        FaceBeautyAdapter.OnFaceBeautyCallback, FaceBeautyView.OnFaceBeautyFilterCallback,
        FaceFilterAdapter.OnFaceFilterCallback, FaceFilterView.OnFaceFilterBackCallback,
        FaceStickerView.OnFaceStickerBackCallback, FaceStickerView.OnFaceStickerSelectCallback {
    private Context context;
    private ImageView stickersView;
    private FaceBeautyView beautyView;
    private FaceFilterView filterView;
    private FaceStickerView stickerView;
    private TextView mirrorView, changeView;
    private SeekBar faceWriteSeekBar;
    private SeekBar blurSeekBar;
    private SeekBar thinSeekBar;
    private SeekBar eyeSeekBar;

    private BeautyManager beautyManager;
    private SeekbarChangeListener seekbarListener;

    /**
     * When true, this selects the preview manager instance and the preview preferences key, and
     * hides the stickers, change, mirror and right-side face label controls.
     */
    private boolean isPreview;//是否需要适配直播预览滤镜

    public TLBeautySetView(@NonNull Context context) {
        this(context, null);
    }

    public TLBeautySetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLBeautySetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Reads the boolean at index 0 of the TLBeautySetView styleable, falling back to false
        // when attrs is null or the attribute is absent; the TypedArray is recycled only after the
        // value is read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TLBeautySetView);
        isPreview = a.getBoolean(0, false);
        a.recycle();

        initBeautyManager();
        initViews();
    }

    private void initBeautyManager() {
        if (isPreview) {
            beautyManager = BeautyManager.getInstance("preview");
        } else {
            beautyManager = BeautyManager.getInstance();
        }
        seekbarListener = new SeekbarChangeListener();
    }

    private void initViews() {
        // Passing this as the root attaches the layout directly, so the returned view is this
        // panel itself and every lookup below searches it.
        View view = LayoutInflater.from(context).inflate(R.layout.beauty_setting_preview, this);
        stickersView = (ImageView) view.findViewById(R.id.iv_stickers);
        stickersView.setOnClickListener(this);

        beautyView = (FaceBeautyView) view.findViewById(R.id.view_face_beauty);
        beautyView.setFaceBeautyCallback(this);
        beautyView.setFaceBeautyFilterCallback(this);

        filterView = (FaceFilterView) view.findViewById(R.id.view_face_filter);
        filterView.setFaceFilterCallback(this);
        filterView.setFaceFilterBackCallback(this);

        stickerView = (FaceStickerView) view.findViewById(R.id.view_face_sticker);
        stickerView.setFaceStickerBackCallback(this);
        stickerView.setFaceStickerSelectCallback(this);

        mirrorView = (TextView) view.findViewById(R.id.tv_mirror);
        changeView = (TextView) view.findViewById(R.id.tv_change);

        faceWriteSeekBar = (SeekBar) view.findViewById(R.id.sb_face_write);
        blurSeekBar = (SeekBar) view.findViewById(R.id.sb_blur);
        thinSeekBar = (SeekBar) view.findViewById(R.id.sb_thin);
        eyeSeekBar = (SeekBar) view.findViewById(R.id.sb_eye);

        mirrorView.setOnClickListener(this);
        changeView.setOnClickListener(this);
        faceWriteSeekBar.setOnSeekBarChangeListener(seekbarListener);
        thinSeekBar.setOnSeekBarChangeListener(seekbarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekbarListener);
        eyeSeekBar.setOnSeekBarChangeListener(seekbarListener);

        // The sticker panel is seeded with getFilter, and onStickerSelected writes back through
        // setFilter; the filter panel is likewise paired with getSticker and setSticker, so each
        // panel reads and writes the same manager value.
        beautyView.setBeautyLevel(beautyManager.getFaceBeautyLevel());
        stickerView.setStickerType(beautyManager.getFilter());
        filterView.setFilterType(beautyManager.getSticker());

        updateViewVisibility();
    }

    @Override
    public void onClick(View v) {
        // The stickers icon shows the sticker panel and hides the other two, the change label
        // calls notifyBeautyReset, and the mirror label calls notifyBeautyClosed.
        switch (v.getId()) {
            case R.id.iv_stickers:
                beautyView.setVisibility(GONE);
                filterView.setVisibility(GONE);
                stickerView.setVisibility(VISIBLE);
                break;
            case R.id.tv_change:
                beautyManager.notifyBeautyReset();
                break;
            case R.id.tv_mirror:
                beautyManager.notifyBeautyClosed();
                break;
        }
    }

    @Override
    public void onShowFilter() {
        beautyView.setVisibility(GONE);
        filterView.setVisibility(VISIBLE);
    }

    @Override
    public void onFaceBeautyLevelSelected(int level) {
        // Each of the four seek bars is set to level times 20, so level 3 gives 60 on all of them.
        // Because the listener ignores fromUser, these programmatic changes also overwrite the
        // manager's colour, blur, eye and cheek values. The level is then stored under a separate
        // key for preview and live modes.
        beautyManager.setFaceBeautyLevel(level);
        faceWriteSeekBar.setProgress(level * 20);
        blurSeekBar.setProgress(level * 20);
        eyeSeekBar.setProgress(level * 20);
        thinSeekBar.setProgress(level * 20);
        if (isPreview) {
            TLCommonVariables.getInstance().putInt("face_beauty_level_preview", level);
        } else {
            TLCommonVariables.getInstance().putInt("face_beauty_level", level);
        }
    }

    @Override
    public void onBackClick() {
        filterView.setVisibility(GONE);
        beautyView.setVisibility(VISIBLE);
    }

    @Override
    public void onStickerSelected(String s) {
        beautyManager.setFilter(s, false);
    }

    @Override
    public void onBackClicked() {
        stickerView.setVisibility(GONE);
        beautyView.setVisibility(VISIBLE);
    }

    @Override
    public void onFilterSelected(String s) {
        beautyManager.setSticker(s);
    }

    /**
     * Preview mode uses INVISIBLE rather than GONE, so the hidden controls still take up their
     * space and the layout does not shift between modes.
     */
    private void updateViewVisibility() {
        if (isPreview) {
            stickersView.setVisibility(View.INVISIBLE);
            changeView.setVisibility(View.INVISIBLE);
            mirrorView.setVisibility(View.INVISIBLE);
            beautyView.setTvFaceRightVisibility(View.INVISIBLE);
        } else {
            stickersView.setVisibility(View.VISIBLE);
            changeView.setVisibility(View.VISIBLE);
            mirrorView.setVisibility(View.VISIBLE);
            beautyView.setTvFaceRightVisibility(View.VISIBLE);
        }
    }

    /**
     * Each setProgress call here fires the shared listener, which writes the same value back into
     * the manager.
     */
    public void initProgress() {
        faceWriteSeekBar.setProgress(beautyManager.getColorLevel());
        blurSeekBar.setProgress(beautyManager.getBlurLevel());
        eyeSeekBar.setProgress(beautyManager.getEyeEnlarging());
        thinSeekBar.setProgress(beautyManager.getCheekThinning());
        TLLogger.debug("TTT", beautyManager.getColorLevel() + " initProgress");
    }

    /**
     * One listener serves all four seek bars and picks the manager setter by view id. Blur is
     * passed as a float and the other three as ints. Touch start and stop are ignored.
     */
    private class SeekbarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sb_face_write:
                    beautyManager.setColorLevel(progress);
                    break;
                case R.id.sb_blur:
                    beautyManager.setBlurLevel((float) progress);
                    break;
                case R.id.sb_eye:
                    beautyManager.setEyeEnlarging(progress);
                    break;
                case R.id.sb_thin:
                    beautyManager.setCheekThinning(progress);
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
