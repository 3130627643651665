/*
 * Callback through which the beauty controls report one change per call: either a newly chosen
 * filter or a new level for one skin or face adjustment.
 */
package com.weldabex.faceunity;

import com.weldabex.faceunity.entity.Filter;

/**
 * Receives the beauty controls' changes. Every level is a ratio from 0 to 1.
 */
public interface OnFUControlListener {
    /**
     * Passes the whole Filter; the SDK identifies it by getFilterName.
     */
    void onFilterChanged(Filter filter);

    void onSkinColorChanged(float level);

    void onSkinBlurChanged(float level);

    void onRednessChanged(float level);

    void onEyeEnlargeChanged(float level);

    void onCheekThinningChanged(float level);

    void onFaceShapeChanged(float level);

    void onChinChanged(float level);

    void onForeheadChanged(float level);

    void onMouthChanged(float level);

    void onNoseChanged(float level);

    void onEyeBrightChanged(float level);

    void onToothWhitenChanged(float level);

    void onWrinkleChanged(float level);

    void onEyeBagChanged(float level);

    void onNasolabialChanged(float level);
}
