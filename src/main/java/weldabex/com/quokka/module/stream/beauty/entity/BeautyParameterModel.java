package weldabex.com.quokka.module.stream.beauty.entity;

import com.weldabex.faceunity.OnFUControlListener;

import weldabex.com.quokka.module.stream.BeautyManager;
import weldabex.com.quokka.module.stream.BeautyParam;

/**
 * 美颜面板各项的当前值（0~1）。Index i is control i of BeautyControlView; each value is saved
 * under the BeautyParam that BeautyManager stores for that control (null: not saved).
 */
public class BeautyParameterModel {
    public static final int COUNT = 15;

    public static final BeautyParam[] STORED = {
            null,                          // 美白 onSkinColorChanged
            BeautyParam.SkinDetect,        // 磨皮 onSkinBlurChanged
            BeautyParam.HeavyBlur,         // 红润 onRednessChanged
            BeautyParam.BlurLevel,         // 大眼 onEyeEnlargeChanged
            BeautyParam.ColorLevel,        // 瘦脸 onCheekThinningChanged
            BeautyParam.RedLevel,          // 脸型 onFaceShapeChanged
            BeautyParam.EyeBright,         // 下巴 onChinChanged
            BeautyParam.ToothWhiten,       // 额头 onForeheadChanged
            BeautyParam.FaceShape,         // 嘴型 onMouthChanged
            BeautyParam.EyeEnlarging,      // 瘦鼻 onNoseChanged
            BeautyParam.CheekThinning,     // 亮眼 onEyeBrightChanged
            BeautyParam.IntensityChin,     // 美牙 onToothWhitenChanged
            BeautyParam.IntensityForehead, // 去皱纹 onWrinkleChanged
            BeautyParam.IntensityNose,     // 去眼袋 onEyeBagChanged
            null                           // 去法令纹 onNasolabialChanged
    };

    private static final float[] DEFAULTS = {
            0.3f, 0.7f, 0.3f, 0.4f, 0.4f, 0.3f, 0.3f, 0.3f, 0.4f, 0.5f, 0f, 0f, 0f, 0f, 0f
    };

    public static final float[] values = DEFAULTS.clone();

    /**
     * Loads the saved values of manager; unsaved controls keep their defaults.
     */
    public static void init(BeautyManager manager) {
        for (int i = 0; i < COUNT; i++) {
            values[i] = STORED[i] == null ? DEFAULTS[i] : manager.getBeautyParam(STORED[i], DEFAULTS[i]);
        }
    }

    /**
     * Stores value for control index and hands it to the listener's matching callback.
     */
    public static void dispatch(OnFUControlListener listener, int index, float value) {
        values[index] = value;
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0: listener.onSkinColorChanged(value); break;
            case 1: listener.onSkinBlurChanged(value); break;
            case 2: listener.onRednessChanged(value); break;
            case 3: listener.onEyeEnlargeChanged(value); break;
            case 4: listener.onCheekThinningChanged(value); break;
            case 5: listener.onFaceShapeChanged(value); break;
            case 6: listener.onChinChanged(value); break;
            case 7: listener.onForeheadChanged(value); break;
            case 8: listener.onMouthChanged(value); break;
            case 9: listener.onNoseChanged(value); break;
            case 10: listener.onEyeBrightChanged(value); break;
            case 11: listener.onToothWhitenChanged(value); break;
            case 12: listener.onWrinkleChanged(value); break;
            case 13: listener.onEyeBagChanged(value); break;
            default: listener.onNasolabialChanged(value); break;
        }
    }
}
