/*
 * Shows the beauty settings panel as a full-width dialog, 250 dp tall, pinned to the bottom of the
 * screen. Its controls drive a BeautyManager. In preview mode the dialog takes the instance named
 * "preview" and hides the sticker, change and mirror buttons; otherwise it takes the default
 * instance. The beauty control view and the sticker view share one area, and the sticker button
 * and the sticker view's back callback swap between them. Beauty levels go to the manager and are
 * stored in TLCommonVariables, under a key that differs between the two modes.
 */
package weldabex.com.quokka.module.stream;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.stream.beauty.ui.control.BeautyControlView;
import weldabex.com.quokka.module.stream.chatpanel.FaceBeautyAdapter;
import weldabex.com.quokka.module.stream.chatpanel.FaceStickerView;

/**
 * 美颜弹窗
 */

public class TLBeautyDialog extends TLBaseDialog implements View.OnClickListener, FaceBeautyAdapter.OnFaceBeautyCallback,
        FaceStickerView.OnFaceStickerBackCallback, FaceStickerView.OnFaceStickerSelectCallback {

    private String TAG = "TLBeautyDialog";
    private Context context;
    private BeautyManager beautyManager; // 美颜管理器
    private BeautyControlView beautyControlView;
    private TextView changeView, mirrorView;
    private ImageView stickersView;
    private RelativeLayout beautyLayout;
    private FaceStickerView faceStickerView;
    /**
     * Fixed at construction. It picks the BeautyManager instance, the key the level is stored
     * under, and which buttons show.
     */
    private boolean isPreview;

    public TLBeautyDialog(@NonNull Context context) {
        this(context, false);
    }

    public TLBeautyDialog(@NonNull Context context, boolean isPreview) {
        super(context, R.style.BeautyDialog);

        this.context = context;
        this.isPreview = isPreview;
        // The layout must be set before initViews, whose findViewById calls read it.
        setContentView(R.layout.beauty_setting);
        applyLayout(WindowManager.LayoutParams.MATCH_PARENT, PixelsUtils.dpToPx(context, 250.0F), Gravity.BOTTOM);

        // Must run before initViews, which reads the current filter from the manager and registers
        // the manager as the control view's listener.
        initBeautyManager();
        initViews();
    }

    private void initBeautyManager() {
        if (isPreview) {
            beautyManager = BeautyManager.getInstance("preview");
        } else {
            beautyManager = BeautyManager.getInstance();
        }
    }

    private void initViews() {
        stickersView = (ImageView) findViewById(R.id.iv_stickers);
        stickersView.setOnClickListener(this);
        faceStickerView = (FaceStickerView) findViewById(R.id.view_face_sticker);
        faceStickerView.setFaceStickerBackCallback(this);
        faceStickerView.setFaceStickerSelectCallback(this);
        mirrorView = (TextView) findViewById(R.id.tv_mirror);
        changeView = (TextView) findViewById(R.id.tv_change);
        mirrorView.setOnClickListener(this);
        changeView.setOnClickListener(this);

        // Starts the sticker view on the filter the manager already holds, so reopening the dialog
        // shows the earlier choice.
        faceStickerView.setStickerType(beautyManager.getFilter());

        beautyControlView = (BeautyControlView) findViewById(R.id.fu_beauty_control);
        beautyControlView.setOnFUControlListener(beautyManager);
        beautyControlView.refreshView();

        beautyLayout = (RelativeLayout) findViewById(R.id.beauty_layout);
        beautyLayout.setOnClickListener(this);
        updateViewVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the outer layout cancels the dialog, as the back key does.
            case R.id.beauty_layout:
                cancel();
                break;
            case R.id.iv_stickers:
                beautyControlView.setVisibility(View.GONE);
                faceStickerView.setVisibility(View.VISIBLE);
                break;
            // Both buttons only notify the manager. They are made invisible in preview mode, so
            // these cases are reached through the default instance.
            case R.id.tv_change:
                beautyManager.notifyBeautyReset();
                break;
            case R.id.tv_mirror:
                beautyManager.notifyBeautyClosed();
                break;
        }
    }

    /**
     * 美颜级别变化
     */
    @Override
    public void onFaceBeautyLevelSelected(int level) {
        // The level is applied first, then saved. Preview and live levels use separate keys, so
        // changing one leaves the other's stored value as it was.
        beautyManager.setFaceBeautyLevel(level);
        if (isPreview) {
            TLCommonVariables.getInstance().putInt("face_beauty_level_preview", level);
        } else {
            TLCommonVariables.getInstance().putInt("face_beauty_level", level);
        }
    }

    /**
     * 贴纸返回
     */
    @Override
    public void onBackClicked() {
        faceStickerView.setVisibility(View.GONE);
        beautyControlView.setVisibility(View.VISIBLE);
    }

    /**
     * 选择贴纸
     */
    @Override
    public void onStickerSelected(String stickerType) {
        // The chosen sticker replaces the manager's filter. The sticker view stays open until its
        // back button is used.
        beautyManager.setFilter(stickerType, false);
    }

    private void updateViewVisibility() {
        if (isPreview) {
            // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not shift
            // between modes.
            stickersView.setVisibility(View.INVISIBLE);
            changeView.setVisibility(View.INVISIBLE);
            mirrorView.setVisibility(View.INVISIBLE);
        } else {
            stickersView.setVisibility(View.VISIBLE);
            changeView.setVisibility(View.VISIBLE);
            mirrorView.setVisibility(View.VISIBLE);
        }
    }
}
