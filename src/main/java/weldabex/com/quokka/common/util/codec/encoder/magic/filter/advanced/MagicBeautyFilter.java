/*
 * Applies a GPU image filter whose fragment shader comes from the beautify_fragment_medium raw
 * resource, with a vertex shader that passes position and texture coordinate straight through.
 * onInit looks up the singleStepOffset and params uniforms and applies level 4. Each change of
 * output size sets the step offset to two pixels in texture coordinates, and setBeautyLevel can
 * swap the params vector afterwards.
 */
package weldabex.com.quokka.common.util.codec.encoder.magic.filter.advanced;

import android.content.Context;
import android.opengl.GLES20;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.codec.encoder.magic.filter.base.gpuimage.GPUImageFilter;
import weldabex.com.quokka.common.util.codec.encoder.magic.utils.OpenGlUtils;

/**
 * 磨皮
 * 
 */
public class MagicBeautyFilter extends GPUImageFilter {

    /**
     * Both locations are filled in by onInit and are 0 until then, so the setters that use them
     * must run after initialization.
     */
    private int singleStepOffsetLocation;
    private int paramsLocation;

    public MagicBeautyFilter(Context context) {
        super(context,
        	    "attribute vec4 position;\n" +
        	    "attribute vec4 inputTextureCoordinate;\n" +
        	    " \n" +
        	    "varying vec2 textureCoordinate;\n" +
        	    " \n" +
        	    "void main()\n" +
        	    "{\n" +
        	    "    gl_Position = position;\n" +
        	    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
        	    "}", OpenGlUtils.readShaderFromRawResource(context,
                R.raw.beautify_fragment_medium));
    }

    @Override
    protected void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
                "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");

        setBeautyLevel(4);
        TLLogger.debug("beauty", "onInit");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Two texels per axis in normalized coordinates; for example, width 720 and height 1280 give
     * about 0.00278 and 0.0015625.
     */
    private void updateSingleStepOffset(float width, float height) {
        setFloatVec2(singleStepOffsetLocation, new float[] {
        		2.0f / width, 2.0f / height
        });
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        updateSingleStepOffset(width, height);
    }

    /**
     * Levels 1 to 5 each set a fixed four-component params vector; any other value leaves the
     * current params unchanged.
     */
    public void setBeautyLevel(int level) {
        switch (level) {
        case 1:
            setFloatVec4(paramsLocation, new float[] {
                    1.0f,1.0f,0.15f,0.15f
            });
            break;
        case 2:
            setFloatVec4(paramsLocation, new float[] {
                   0.8f,0.9f,0.2f,0.2f
            });
            break;
        case 3:
            setFloatVec4(paramsLocation, new float[] {
                    0.6f,0.8f,0.25f,0.25f
            });
            break;
        case 4:
            setFloatVec4(paramsLocation, new float[] {
                    0.4f,0.7f,0.38f,0.3f
            });
            break;
        case 5:
            setFloatVec4(paramsLocation, new float[] {
                    0.33f,0.63f,0.4f,0.35f
            });
            break;
        default:
            break;
        }
    }

}
