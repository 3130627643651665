package com.weldabex.image.style;

import android.widget.FrameLayout;

/**
 * Shows how far the picture at a position has downloaded.
 */
public interface IProgressIndicator {

    void attach(int position, FrameLayout parent);

    void hideView(int position);

    void onStart(int position);

    /**
     * progress in percent (0 to 100).
     */
    void onProgress(int position, int progress);

    void onFinish(int position);
}
