/*
 * Keeps the current face-beauty values for a FaceUnity beauty item and pushes them to it on
 * request. The constructor seeds the fields from BeautyManager and then registers this object as
 * BeautyManager's callback, so slider and picker events update the fields afterwards. Callbacks
 * and applyDefaults only store values; nothing reaches FaceUnity until applyParams is called again
 * with the item handle. Toggle events flip the beauty or sticker flag and notify the optional
 * OnBeautyChangeListener.
 */
package weldabex.com.quokka.module.stream.show;

import android.text.TextUtils;

import com.faceunity.wrapper.faceunity;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.BeautyParam;
import weldabex.com.quokka.module.stream.beauty.entity.FilterEnum;

/**
 * 美颜参数管理
 *
 * 职责：
 * - 管理所有美颜参数的生命周期
 * - 提供参数获取/设置
 * - 美颜开关控制
 */
public class BeautyHelper implements BeautyManager.IBeautyCallback {
    private static final String TAG = "BeautyHelper";
    
    // 美颜常量
    public static final float DEFAULT_COLOR_LEVEL = 0.3f;
    public static final float DEFAULT_BLUR_LEVEL = 0.7f;
    public static final String FILTER_NONE = "none";
    public static final String DEFAULT_FILTER_NAME = FilterEnum.nature.getFilterName();
    public static final float DEFAULT_RED_LEVEL = 0.45f;
    public static final float DEFAULT_FACE_SHAPE = 4f;
    public static final float DEFAULT_EYE_ENLARGING = 0.35f;
    public static final float DEFAULT_FACE_SHAPE_LEVEL = 1.0f;
    public static final float DEFAULT_CHEEK_THINNING = 0.5f;
    
    // 核心参数字段
    private String mFilterName = DEFAULT_FILTER_NAME;
    private float mColorLevel = DEFAULT_COLOR_LEVEL;
    private float mBlurLevel = DEFAULT_BLUR_LEVEL;
    private float mCheekThinning = DEFAULT_CHEEK_THINNING;
    private float mEyeEnlarging = DEFAULT_EYE_ENLARGING;
    private float mRedLevel = DEFAULT_RED_LEVEL;
    private float mFaceShape = DEFAULT_FACE_SHAPE;
    private float mFaceShapeLevel = DEFAULT_FACE_SHAPE_LEVEL;
    
    // 扩展参数字段
    private volatile float mFilterLevel = 1.0f;
    private volatile float mSkinDetect = 1.0f;
    private volatile float mHeavyBlur = 0.0f;
    private volatile float mEyeBright = 0.5f;
    private volatile float mToothWhiten = 0.9f;
    private volatile float mIntensityChin = 0.3f;
    private volatile float mIntensityForehead = 0.3f;
    private volatile float mIntensityNose = 0.5f;
    private volatile float mIntensityMouth = 0.4f;
    
    // 其他状态
    private boolean mBeautyOn = true;
    private boolean mStickerOn = true;
    private String currentStickerParcelName = FILTER_NONE;
    /**
     * Time of the last accepted onReset, used for its 3000 ms debounce; starting at 0 lets the
     * first call through.
     */
    private long lastClickTime2 = 0;
    
    private OnBeautyChangeListener listener;

    public interface OnBeautyChangeListener {
        void onFilterChanged(String filterName);
        void onBeautyToggled();
        void onStickerToggled();
    }

    /**
     * Params are loaded before registering, so any callback that arrives after registration
     * overrides the loaded values instead of being overwritten by them.
     */
    public BeautyHelper() {
        // 初始化加载参数
        loadParams();
        
        // 注册回调
        BeautyManager.getInstance().setCallback(this);
    }

    public void setOnBeautyChangeListener(OnBeautyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 从 BeautyManager 加载所有美颜参数
     */
    private void loadParams() {
        BeautyManager beautyManager = BeautyManager.getInstance();
        // This value is replaced by the FaceBeautyCheekThin lookup at the end of the method, so
        // that later assignment is the one that sticks.
        mCheekThinning = beautyManager.getCheekThinningRatio();
        mEyeEnlarging = beautyManager.getEyeEnlargingRatio();
        mColorLevel = beautyManager.getColorRatio();
        
        // 加载扩展参数
        mBlurLevel = beautyManager.getBeautyParam(BeautyParam.BlurLevel, DEFAULT_BLUR_LEVEL);
        mSkinDetect = beautyManager.getBeautyParam(BeautyParam.SkinDetect, 1.0f);
        mHeavyBlur = beautyManager.getBeautyParam(BeautyParam.HeavyBlur, 0.0f);
        mEyeBright = beautyManager.getBeautyParam(BeautyParam.EyeBright, 0.5f);
        // The fallback here is 0.5, so whatever this call returns replaces the 0.9 initializer.
        mToothWhiten = beautyManager.getBeautyParam(BeautyParam.ToothWhiten, 0.5f);
        mIntensityChin = beautyManager.getBeautyParam(BeautyParam.IntensityChin, 0.3f);
        mIntensityForehead = beautyManager.getBeautyParam(BeautyParam.IntensityForehead, 0.3f);
        mIntensityNose = beautyManager.getBeautyParam(BeautyParam.IntensityNose, 0.5f);
        mIntensityMouth = beautyManager.getBeautyParam(BeautyParam.IntensityMouth, 0.4f);
        mCheekThinning = beautyManager.getBeautyParam(BeautyParam.FaceBeautyCheekThin, DEFAULT_CHEEK_THINNING);
    }

    /**
     * 应用所有美颜参数到 FaceUnity
     */
    public void applyParams(int itemBeauty) {
        // itemBeauty is a FaceUnity item handle; every field is written as its own key, so a value
        // changed by a callback only takes effect on the next call of this method.
        faceunity.fuItemSetParam(itemBeauty, "color_level", mColorLevel);
        // The stored blur level is scaled by 6 on the way out, e.g. the default 0.7 is sent as
        // 4.2.
        faceunity.fuItemSetParam(itemBeauty, "blur_level", mBlurLevel * 6f);
        faceunity.fuItemSetParam(itemBeauty, "filter_name", mFilterName);
        faceunity.fuItemSetParam(itemBeauty, "cheek_thinning", mCheekThinning);
        faceunity.fuItemSetParam(itemBeauty, "eye_enlarging", mEyeEnlarging);
        faceunity.fuItemSetParam(itemBeauty, "face_shape", mFaceShape);
        faceunity.fuItemSetParam(itemBeauty, "face_shape_level", mFaceShapeLevel);
        faceunity.fuItemSetParam(itemBeauty, "red_level", mRedLevel);
        faceunity.fuItemSetParam(itemBeauty, "filter_level", mFilterLevel);
        faceunity.fuItemSetParam(itemBeauty, "skin_detect", mSkinDetect);
        faceunity.fuItemSetParam(itemBeauty, "heavy_blur", mHeavyBlur);
        faceunity.fuItemSetParam(itemBeauty, "eye_bright", mEyeBright);
        faceunity.fuItemSetParam(itemBeauty, "tooth_whiten", mToothWhiten);
        faceunity.fuItemSetParam(itemBeauty, "intensity_chin", mIntensityChin);
        faceunity.fuItemSetParam(itemBeauty, "intensity_forehead", mIntensityForehead);
        faceunity.fuItemSetParam(itemBeauty, "intensity_nose", mIntensityNose);
        faceunity.fuItemSetParam(itemBeauty, "intensity_mouth", mIntensityMouth);
    }

    /**
     * 应用默认值或清除美颜参数
     * @param beautyOn true=应用默认值, false=清除参数
     */
    public void applyDefaults(boolean beautyOn) {
        // Touches only the seven core fields; the filter name and the volatile extended fields
        // keep their values, and applyParams must still be called to send the result.
        if (beautyOn) {
            // 应用默认美颜参数
            mColorLevel = DEFAULT_COLOR_LEVEL;           // 0.3f
            mBlurLevel = DEFAULT_BLUR_LEVEL;             // 0.7f
            mCheekThinning = DEFAULT_CHEEK_THINNING;     // 0.5f
            mFaceShape = DEFAULT_FACE_SHAPE;             // 4f
            mFaceShapeLevel = DEFAULT_FACE_SHAPE_LEVEL; // 1.0f
            mRedLevel = DEFAULT_RED_LEVEL;               // 0.45f
            mEyeEnlarging = DEFAULT_EYE_ENLARGING;       // 0.35f
        } else {
            // 清除美颜 - 将参数设为 0
            mColorLevel = 0f;
            mBlurLevel = 0f;
            mCheekThinning = 0f;
            mFaceShape = 0f;
            mFaceShapeLevel = 0f;
            mRedLevel = 0f;
            mEyeEnlarging = 0f;
        }
    }

    // IBeautyCallback 接口实现
    @Override
    public void onLevelChanged(float f) {
        // The raw value is persisted under "blur_level_new" and also stored unscaled; applyParams
        // applies the factor of 6.
        TLCommonVariables.getInstance().putFloat("blur_level_new", f);
        this.mBlurLevel = f;
    }

    @Override
    public void onPositionChanged(int cheekThinning, int maxLevel) {
        TLCommonVariables.getInstance().putInt("cheek_thinning", cheekThinning);
        // The raw step is persisted and the field gets a 0 to 1 ratio, e.g. 5 of maxLevel 10 gives
        // 0.5; the 1.0f makes this float division, so maxLevel 0 yields Infinity or NaN rather
        // than an exception.
        this.mCheekThinning = (cheekThinning * 1.0f) / maxLevel;
    }

    @Override
    public void onRangeChanged(int colorLevel, int maxLevel) {
        TLCommonVariables.getInstance().putInt("color_level", colorLevel);
        this.mColorLevel = (colorLevel * 1.0f) / maxLevel;
    }

    @Override
    public void onSizeChanged(int eyeEnlarging, int maxLevel) {
        TLCommonVariables.getInstance().putInt("eye_enlarging", eyeEnlarging);
        this.mEyeEnlarging = (eyeEnlarging * 1.0f) / maxLevel;
    }

    @Override
    public void onReset() {
        // Calls within 3000 ms of the last accepted one are dropped without updating the
        // timestamp, so the window is measured from the last accepted call; e.g. calls at 0 s, 2 s
        // and 3.5 s toggle at 0 s and 3.5 s only.
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime2 < 3000) {
            return;
        }
        lastClickTime2 = currentTimeMillis;
        // Only the flag flips here; any change to the beauty values is left to the listener.
        mBeautyOn = !mBeautyOn;
        if (listener != null) {
            listener.onBeautyToggled();
        }
    }

    @Override
    public void onPathChanged(String str) {
        this.mFilterName = str;
    }

    @Override
    public void onSmoothChanged(float f) {
        this.mFilterLevel = f;
    }

    @Override
    public void onSkinDetectChanged(float f) {
        this.mSkinDetect = f;
    }

    @Override
    public void onHeavyBlurChanged(float f) {
        this.mHeavyBlur = f;
    }

    @Override
    public void onRedLevelChanged(float f) {
        this.mRedLevel = f;
    }

    @Override
    public void onEyeBrightChanged(float f) {
        this.mEyeBright = f;
    }

    @Override
    public void onToothWhitenChanged(float f) {
        this.mToothWhiten = f;
    }

    @Override
    public void onFaceShapeChanged(float f) {
        this.mFaceShape = f;
    }

    @Override
    public void onChinIntensityChanged(float f) {
        this.mIntensityChin = f;
    }

    @Override
    public void onForeheadIntensityChanged(float f) {
        this.mIntensityForehead = f;
    }

    @Override
    public void onNoseIntensityChanged(float f) {
        this.mIntensityNose = f;
    }

    @Override
    public void onMouthIntensityChanged(float f) {
        this.mIntensityMouth = f;
    }

    @Override
    public void onNameChanged(String parcelName) {
        // Null or empty names are treated as "none", and a name equal to the current one returns
        // early, so the listener fires only on a real change, e.g. an empty name right after
        // construction fires nothing.
        if (TextUtils.isEmpty(parcelName)) {
            parcelName = FILTER_NONE;
        }
        if (parcelName.equals(currentStickerParcelName)) {
            return;
        }
        currentStickerParcelName = parcelName;
        if (listener != null) {
            listener.onFilterChanged(parcelName);
        }
    }

    @Override
    public void onBeautyClosed() {
        // This event flips the sticker flag, not the beauty flag, and reports it through
        // onStickerToggled.
        mStickerOn = !mStickerOn;
        if (listener != null) {
            listener.onStickerToggled();
        }
    }

    // Getter 方法
    public String getCurrentFilter() {
        // Returns the sticker parcel name tracked by onNameChanged, not mFilterName.
        return currentStickerParcelName;
    }

    public boolean isBeautyEnabled() {
        return mBeautyOn;
    }

    public boolean isStickerEnabled() {
        return mStickerOn;
    }
}
