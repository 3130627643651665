/*
 * Names of stored beauty parameters; BeautyManager uses each constant's name() as the storage key,
 * so renaming a constant changes its key.
 */
package weldabex.com.quokka.module.stream;

/**
 *  美颜参数设置参数名称
 */
public enum BeautyParam {
    SkinDetect, HeavyBlur, BlurLevel, ColorLevel, RedLevel, EyeBright, ToothWhiten,
    FaceShapeLevel, FaceShape, EyeEnlarging, CheekThinning,
    IntensityChin, IntensityForehead, IntensityNose, IntensityMouth,
    /**
     * 美型瘦脸
     */
    FaceBeautyCheekThin
}
