/*
 * Renders each camera frame from the external OES texture into a framebuffer-backed 2D texture,
 * applying the SurfaceTexture transform in the vertex shader. The inherited init() builds the
 * program, and onInit here fetches the transform uniform. initFrameBuffer then sizes the target.
 * For each frame the caller sets the matrix and calls drawToTexture, which binds the framebuffer,
 * draws through drawFrame and restores the screen viewport. destroy() frees the program and,
 * through onDestroy, the framebuffer and its texture.
 */
package weldabex.com.quokka.common.util.codec.encoder.magic.filter.base;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import weldabex.com.quokka.common.util.codec.encoder.magic.filter.base.gpuimage.GPUImageFilter;
import weldabex.com.quokka.common.util.codec.encoder.magic.utils.OpenGlUtils;

/**
 * Draws the camera's external (OES) texture, turned by the SurfaceTexture's transform matrix,
 * into an offscreen 2D texture that the later filters read.
 */
public class MagicCameraInputFilter extends GPUImageFilter {

    /**
     * Only the texture coordinates are transformed. The quad always covers the whole target, while
     * the matrix rotates or flips which part of the camera image each corner samples.
     */
    private static final String CAMERA_INPUT_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 textureTransform;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n"
            + "    gl_Position = position;\n"
            + "}";

    /**
     * The extension line is required for samplerExternalOES. It pairs with getTextureTarget
     * returning the OES target, so drawFrame binds the camera texture to the matching target.
     */
    private static final String CAMERA_INPUT_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * One-element arrays, because the GLES20 gen and delete calls work on int arrays. Null means
     * no offscreen target exists.
     */
    protected int[] frameBuffers;
    protected int[] frameBufferTextures;
    /**
     * -1 marks that no size is allocated; destroyFrameBuffers resets both values to it.
     */
    private int frameWidth = -1;
    private int frameHeight = -1;
    private int displayWidth;
    private int displayHeight;
    private float[] textureTransformMatrix;
    private int textureTransformMatrixLocation;

    public MagicCameraInputFilter(Context context) {
        super(context, CAMERA_INPUT_VERTEX_SHADER, CAMERA_INPUT_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Must follow super.onInit, since getProgram returns the id that call creates.
        textureTransformMatrixLocation = GLES20.glGetUniformLocation(getProgram(), "textureTransform");
    }

    @Override
    protected int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    public void setTextureTransformMatrix(float[] matrix) {
        textureTransformMatrix = matrix;
    }

    /** The size of the screen surface, restored as viewport after drawing offscreen. */
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /** Allocates the offscreen target; a new size replaces the old one. */
    public void initFrameBuffer(int width, int height) {
        // Example: with a target allocated at 720x1280, a call with 1080x1920 frees the old target
        // and rebuilds it. A repeat call with 720x1280 keeps the target and returns at the next
        // check.
        if (frameBuffers != null && (frameWidth != width || frameHeight != height)) {
            destroyFrameBuffers();
        }
        if (frameBuffers != null) {
            return;
        }
        frameWidth = width;
        frameHeight = height;
        frameBuffers = new int[1];
        frameBufferTextures = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        GLES20.glGenTextures(1, frameBufferTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[0]);
        // Null data allocates storage without uploading pixels; the next draw fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Clamp-to-edge wrapping with linear, non-mipmap filtering keeps a non-power-of-two
        // texture complete under OpenGL ES 2.0. This lets camera sizes such as 720x1280 be sampled
        // by later filters.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTextures[0], 0);
        // Unbinding both leaves later drawing aimed at the default framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Draws the camera texture into the offscreen target and returns the target's texture;
     * NO_TEXTURE before initFrameBuffer.
     */
    public int drawToTexture(final int textureId) {
        if (frameBuffers == null) {
            return OpenGlUtils.NO_TEXTURE;
        }
        if (textureTransformMatrix != null) {
            final float[] matrix = textureTransformMatrix;
            // Queued rather than set now, because glUniform applies to the program in use, and
            // drawFrame runs the queue right after glUseProgram. When no matrix has been set, the
            // last uploaded value stays.
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniformMatrix4fv(textureTransformMatrixLocation, 1, false, matrix, 0);
                }
            });
        }
        // The viewport is set to the target size so the quad fills the whole texture; the display
        // size is restored afterwards for on-screen drawing.
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        drawFrame(textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, displayWidth, displayHeight);
        return frameBufferTextures[0];
    }

    public void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            // Each array is nulled after deletion, so a second call issues no GL deletes. The -1
            // sizes force a fresh allocation on the next initFrameBuffer.
            GLES20.glDeleteTextures(1, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }
        frameWidth = -1;
        frameHeight = -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs from destroy() after the program is deleted, so the framebuffer objects are freed
        // too.
        destroyFrameBuffers();
    }
}
