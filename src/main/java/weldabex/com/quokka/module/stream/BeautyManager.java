/*
 * Holds beauty settings for the stream, with one shared instance per mode string kept in a static
 * map. On creation the levels are read from TLCommonVariables under preview or normal keys, and
 * the instance passes itself to BeautyParameterModel.init. Setters store a level and forward it to
 * the single IBeautyCallback, if one is set. The OnFUControlListener methods forward slider
 * changes to the callback and mostly persist them through setBeautyParam. Many listener methods
 * route to a callback method or BeautyParam with a different name than their own, so each mapping
 * has to be read one by one.
 */
package weldabex.com.quokka.module.stream;

import android.support.annotation.NonNull;

import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLLogger;
import com.weldabex.faceunity.OnFUControlListener;
import com.weldabex.faceunity.entity.Filter;

import java.util.HashMap;
import java.util.Map;

import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.module.stream.beauty.entity.BeautyParameterModel;

public class BeautyManager implements OnFUControlListener {

    /**
     * Integer levels run from 0 to MAX_LEVEL, and a ratio is the level divided by it, so level 40
     * gives ratio 0.4.
     */
    private static final int MAX_LEVEL = 100;
    private static final String TAG = "BeautyManager";
    /**
     * Stored as a fraction of MAX_LEVEL, while the other levels are stored as integers.
     */
    private float blurLevel;
    private int colorLevel;
    private int cheekThinning;
    private int eyeEnlarging;
    private int faceBeautyLevel;
    /**
     * Selects which TLCommonVariables keys loadLevels reads; it is null after the no-argument
     * constructor, so that constructor loads no levels.
     */
    private String mode;
    private String filter;
    private String sticker;
    private IBeautyCallback callback;

    /**
     * Keyed by mode; nothing removes entries, so each mode's instance stays for the life of the
     * process.
     */
    private static Map<String, BeautyManager> instances = new HashMap<>();
    public static final String MODE_NORMAL = "normal";
    public static final String MODE_PREVIEW = "preview";

    private BeautyManager() {
        TLLogger.debug(TAG, "BeautyManager() called");
        loadLevels();
    }

    private BeautyManager(String mode) {
        TLLogger.debug(TAG, "BeautyManager() called");
        this.mode = mode;
        loadLevels();
    }

    /**
     * Any mode other than preview or normal leaves every level at zero, but
     * BeautyParameterModel.init is still called.
     */
    private void loadLevels() {
        if (MODE_PREVIEW.equals(mode)) {
            colorLevel = TLCommonVariables.getInstance().getInt("color_level_preview", 0);
            // Read as a float and kept as is, so the value under this key is treated as the same
            // fraction that setBlurLevel stores.
            blurLevel = TLCommonVariables.getInstance().getFloat("blur_level_preview", 0);
            cheekThinning = TLCommonVariables.getInstance().getInt("cheek_thinning_preview"
                    , 0);
            eyeEnlarging = TLCommonVariables.getInstance().getInt("eye_enlarging_preview", 0);
            faceBeautyLevel = TLCommonVariables.getInstance().getInt("face_beauty_level_preview"
                    , 0);
        } else if (MODE_NORMAL.equals(mode)) {
            colorLevel = TLCommonVariables.getInstance().getInt("color_level", 0);
            // Normal mode reads blur from blur_level_new, not from a key named like the others.
            blurLevel = TLCommonVariables.getInstance().getFloat("blur_level_new", 0);
            cheekThinning = TLCommonVariables.getInstance().getInt("cheek_thinning"
                    , 0);
            eyeEnlarging = TLCommonVariables.getInstance().getInt("eye_enlarging", 0);
            faceBeautyLevel = TLCommonVariables.getInstance().getInt("face_beauty_level"
                    , 0);
        }

        BeautyParameterModel.init(this);
    }

    /**
     * Creates and caches the instance for a mode on the first request; later calls return the
     * cached one.
     */
    public static BeautyManager getInstance(String mode) {
        if (!instances.containsKey(mode)) {
            synchronized (BeautyManager.class) {
                BeautyManager beautyManager = new BeautyManager(mode);
                instances.put(mode, beautyManager);
            }
        }
        return instances.get(mode);
    }

    public static BeautyManager getInstance() {
        if (!instances.containsKey(MODE_NORMAL)) {
            synchronized (BeautyManager.class) {
                BeautyManager beautyManager = new BeautyManager(MODE_NORMAL);
                instances.put(MODE_NORMAL, beautyManager);
            }
        }
        return instances.get(MODE_NORMAL);
    }

    /**
     * Only one callback is held; setting another replaces it.
     */
    public void setCallback(IBeautyCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public void clearSticker() {
        sticker = null;
    }

    /**
     * Sets the literal name none, not null, so getFilter returns none after a reset.
     */
    public void resetFilter() {
        filter = "none";
    }

    /**
     * Stores the level without notifying the callback.
     */
    public void setFaceBeautyLevel(int level) {
        faceBeautyLevel = level;
    }

    /**
     * With persist false the name is stored. With persist true only the callback hears it, and
     * getFilter keeps the previous name, which applyFilter can send again.
     */
    public void setFilter(String filterName, boolean persist) {
        if (!persist) {
            filter = filterName;
        }
        if (null != callback) {
            callback.onNameChanged(filterName);
        }
    }

    /**
     * Re-sends the stored filter name, which is null if none was ever stored, or none after
     * resetFilter.
     */
    public void applyFilter() {
        if (null != callback) {
            callback.onNameChanged(filter);
        }
    }

    public void setSticker(String stickerName) {
        sticker = stickerName;
        if (null != callback) {
            callback.onPathChanged(stickerName);
        }
    }

    public void setColorLevel(int colorLevel) {
        this.colorLevel = colorLevel;
        if (null != callback) {
            callback.onRangeChanged(colorLevel, MAX_LEVEL);
        }
    }

    /**
     * blurLevel is kept as a fraction, so 35 stores 0.35.
     */
    public void setBlurLevel(float blurLevel) {
        // The division is done in float; getBlurLevel multiplies back and truncates to an int.
        this.blurLevel = blurLevel / MAX_LEVEL;
        if (null != callback) {
            callback.onLevelChanged(this.blurLevel);
        }
    }

    public void setCheekThinning(int cheekThinning) {
        this.cheekThinning = cheekThinning;
        if (null != callback) {
            callback.onPositionChanged(cheekThinning, MAX_LEVEL);
        }
    }

    public void setEyeEnlarging(int eyeEnlarging) {
        this.eyeEnlarging = eyeEnlarging;
        if (null != callback) {
            callback.onSizeChanged(eyeEnlarging, MAX_LEVEL);
        }
    }

    public void notifyBeautyReset() {
        if (null != callback) {
            callback.onReset();
        }
    }

    public void notifyBeautyClosed() {
        if (null != callback) {
            callback.onBeautyClosed();
        }
    }

    public int getFaceBeautyLevel() {
        return faceBeautyLevel;
    }

    public String getFilter() {
        return filter;
    }

    public String getSticker() {
        return sticker;
    }

    /**
     * Truncates, so a stored 0.359 returns 35.
     */
    public int getBlurLevel() {
        return (int) (blurLevel * MAX_LEVEL);
    }

    public int getColorLevel() {
        return colorLevel;
    }

    public int getCheekThinning() {
        return cheekThinning;
    }

    public int getEyeEnlarging() {
        return eyeEnlarging;
    }

    /**
     * Multiplying by 1.0f makes the division floating point, so 40 gives 0.4 instead of integer 0.
     */
    public float getColorRatio() {
        return colorLevel * 1.0f / MAX_LEVEL;
    }

    public float getCheekThinningRatio() {
        return this.cheekThinning * 1.0f / MAX_LEVEL;
    }

    public float getEyeEnlargingRatio() {
        return this.eyeEnlarging * 1.0f / MAX_LEVEL;
    }

    /**
     * Only forwards to onSmoothChanged; neither colorLevel nor any stored parameter changes.
     */
    @Override
    public void onSkinColorChanged(float colorLevel) {
        if (null != callback) {
            callback.onSmoothChanged(colorLevel);
        }
    }

    @Override
    public void onFilterChanged(Filter filter) {
        // The filter's name goes to setSticker, so it updates sticker and fires onPathChanged, and
        // the filter field is left alone.
        this.setSticker(filter.getFilterName());
    }

    @Override
    public void onSkinBlurChanged(float blurLevel) {
        if (null != callback) {
            callback.onSkinDetectChanged(blurLevel);
        }
        // Persisted under the BeautyParam name whether or not a callback is set.
        this.setBeautyParam(BeautyParam.SkinDetect, blurLevel);
    }

    @Override
    public void onRednessChanged(float blurLevel) {
        if (null != callback) {
            callback.onHeavyBlurChanged(blurLevel);
        }
        this.setBeautyParam(BeautyParam.HeavyBlur, blurLevel);
    }

    @Override
    public void onEyeEnlargeChanged(float blurLevel) {
        // The value is stored directly as the fraction, while setBlurLevel divides by MAX_LEVEL;
        // 0.35 reads back through getBlurLevel as 35.
        this.blurLevel = blurLevel;
        if (null != callback) {
            callback.onLevelChanged(blurLevel);
        }
        this.setBeautyParam(BeautyParam.BlurLevel, blurLevel);
    }

    @Override
    public void onCheekThinningChanged(float colorLevel) {
        // The ratio is scaled by 100 and truncated, so 0.357 becomes level 35. setColorLevel then
        // calls onRangeChanged, and the raw ratio is persisted as ColorLevel.
        this.setColorLevel((int) (colorLevel * 100));
        this.setBeautyParam(BeautyParam.ColorLevel, colorLevel);
    }

    @Override
    public void onFaceShapeChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onRedLevelChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.RedLevel, faceShapeLevel);
    }

    @Override
    public void onChinChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onEyeBrightChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.EyeBright, faceShapeLevel);
    }

    @Override
    public void onForeheadChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onToothWhitenChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.ToothWhiten, faceShapeLevel);
    }

    @Override
    public void onMouthChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onFaceShapeChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.FaceShape, faceShapeLevel);
    }

    @Override
    public void onNoseChanged(float faceShapeRatio) {
        // Same pattern: the ratio becomes a truncated eye-enlarging level, and the raw ratio is
        // saved under EyeEnlarging.
        this.setEyeEnlarging((int) (faceShapeRatio * 100));
        setBeautyParam(BeautyParam.EyeEnlarging, faceShapeRatio);
    }

    @Override
    public void onEyeBrightChanged(float mouthRatio) {
        // The ratio becomes a truncated cheek-thinning level, and the raw ratio is saved under
        // CheekThinning.
        this.setCheekThinning((int) (mouthRatio * 100));
        setBeautyParam(BeautyParam.CheekThinning, mouthRatio);
    }

    @Override
    public void onToothWhitenChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onChinIntensityChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.IntensityChin, faceShapeLevel);
    }

    @Override
    public void onWrinkleChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onForeheadIntensityChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.IntensityForehead,
                faceShapeLevel);
    }

    @Override
    public void onEyeBagChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onNoseIntensityChanged(faceShapeLevel);
        }
        this.setBeautyParam(BeautyParam.IntensityNose, faceShapeLevel);
    }

    /**
     * Only notifies the callback; nothing is stored through setBeautyParam here.
     */
    @Override
    public void onNasolabialChanged(float faceShapeLevel) {
        if (null != callback) {
            callback.onMouthIntensityChanged(faceShapeLevel);
        }
    }

    /**
     * Reads a persisted parameter by its enum constant name, so renaming a BeautyParam constant
     * leaves values stored under the old name unread.
     */
    public float getBeautyParam(@NonNull BeautyParam parameter, float def) {
        Preconditions.checkNotNull(parameter);
        return TLCommonVariables.getInstance().getFloat(parameter.name(), def);
    }

    /**
     * Values are stored exactly as received, without scaling to MAX_LEVEL.
     */
    public void setBeautyParam(@NonNull BeautyParam parameter, float value) {
        Preconditions.checkNotNull(parameter);
        TLCommonVariables.getInstance().putFloat(parameter.name(), value);
    }

    /**
     * Receives each change this manager forwards, on whichever thread called the setter or
     * listener method.
     */
    public interface IBeautyCallback {
        void onNameChanged(String filterName);

        void onReset();

        void onLevelChanged(float blurLevel);

        void onSmoothChanged(float colorLevel);

        void onRangeChanged(int colorLevel, int maxLevel);

        void onBeautyClosed();

        void onPositionChanged(int cheekThinning, int maxLevel);

        void onSizeChanged(int eyeEnlarging, int maxLevel);

        void onPathChanged(String stickerName);

        void onSkinDetectChanged(float blurLevel);

        void onHeavyBlurChanged(float blurLevel);

        void onRedLevelChanged(float blurLevel);

        void onEyeBrightChanged(float blurLevel);

        void onToothWhitenChanged(float blurLevel);

        void onFaceShapeChanged(float blurLevel);

        void onChinIntensityChanged(float blurLevel);

        void onForeheadIntensityChanged(float blurLevel);

        void onNoseIntensityChanged(float blurLevel);

        void onMouthIntensityChanged(float blurLevel);
    }
}
