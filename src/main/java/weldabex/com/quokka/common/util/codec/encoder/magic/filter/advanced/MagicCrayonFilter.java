/*
 * Applies a GPU image filter that uses the crayon raw fragment shader and a pass-through vertex
 * shader. onInit looks up the singleStepOffset and strength uniforms and sets strength to 2.0, and
 * each change of output size sets the step offset to one pixel per axis in texture coordinates.
 */
package weldabex.com.quokka.common.util.codec.encoder.magic.filter.advanced;

import android.content.Context;
import android.opengl.GLES20;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.codec.encoder.magic.filter.base.gpuimage.GPUImageFilter;
import weldabex.com.quokka.common.util.codec.encoder.magic.utils.OpenGlUtils;

public class MagicCrayonFilter extends GPUImageFilter {

	/**
	 * Looked up in onInit, which must come before the size updates that write these uniforms.
	 */
	private int singleStepOffsetLocation;
	private int strengthLocation;

	public MagicCrayonFilter(Context context) {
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
				"}", OpenGlUtils.readShaderFromRawResource(context, R.raw.crayon));
	}

	@Override
	protected void onInit() {
		super.onInit();
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
				"singleStepOffset");
		strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
		setFloat(strengthLocation, 2.0f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * For example, 1080 by 1920 gives 1/1080 ≈ 0.000926 and 1/1920 ≈ 0.000521.
	 */
	private void updateSingleStepOffset(float width, float height) {
		setFloatVec2(singleStepOffsetLocation, new float[] {
				1.0f / width, 1.0f / height
		});
	}

	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		super.onOutputSizeChanged(width, height);
		updateSingleStepOffset(width, height);
	}

}
