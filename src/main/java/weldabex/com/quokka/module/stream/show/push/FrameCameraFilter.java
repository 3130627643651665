/*
 * Exposes element 0 of the inherited frameBuffers array, so CameraSurfaceRenderer2 can bind it and
 * read back camera frames when beauty is off.
 */
package weldabex.com.quokka.module.stream.show.push;

import android.content.Context;

import weldabex.com.quokka.common.util.codec.encoder.magic.filter.base.MagicCameraInputFilter;

public class FrameCameraFilter extends MagicCameraInputFilter {

    public FrameCameraFilter(Context applicationContext) {
        super(applicationContext);
    }

    public int getCameraFramebufferId() {
        return frameBuffers[0];
    }
}
