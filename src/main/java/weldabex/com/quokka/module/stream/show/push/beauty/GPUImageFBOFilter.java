/*
 * Runs a shader filter into an offscreen framebuffer and returns the texture it drew into, so one
 * filter's output can become another's input. init builds full-quad vertex and texture coordinate
 * buffers. initFbo must create the framebuffer and its RGBA texture before renderTexture can draw,
 * and destroyFbo releases them. The framebuffer, texture and size are static, so all instances and
 * subclasses share one target: resizing or destroying through any filter changes it for the rest.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUImageFBOFilter extends GPUImageFilter {
    protected FloatBuffer vertexBuffer;
    protected FloatBuffer textureBuffer;
    /**
     * Two floats per corner in strip order: bottom-left, bottom-right, top-left, top-right,
     * covering the whole clip space.
     */
    static final float VERTEX_COORDS[] =   {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
    };
    /**
     * Texture corners matching VERTEX_COORDS one for one, with no flip.
     */
    public static final float TEXTURE_COORDS[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f
    };
    protected static int[] frameBuffers;
    protected static int[] textures;

    private static int width = -1;
    private static int height = -1;

    public GPUImageFBOFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void init() {
        // GL reads floats from direct native-order buffers at 4 bytes each, so 8 coordinates take
        // 32 bytes. Rewinding with position(0) after put makes drawing start at the first
        // coordinate.
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        textureBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(TEXTURE_COORDS).position(0);
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyFbo();
    }

    /**
     * Returns -1 until initFbo has run. Otherwise it draws textureId into the shared FBO at its
     * own size, rebinds the screen framebuffer, restores the outputWidth by outputHeight viewport,
     * and returns the FBO's texture id.
     */
    public int renderTexture(int textureId) {
        if (frameBuffers == null)
            return -1;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
        onDraw(textureId, vertexBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        return textures[0];
    }

    public void initFbo(int w, int h) {
        // A new size drops the old objects so the block below recreates them, while the same size
        // keeps them as they are.
        if (frameBuffers != null && (width != w || height != h)) {
            destroyFbo();
        }

        if (frameBuffers == null) {
            width = w;
            height = h;
            frameBuffers = new int[1];
            textures = new int[1];
            GLES20.glGenFramebuffers(1, frameBuffers, 0);
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Passing null data only allocates w by h RGBA storage; its content comes from later
            // draws.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                    w, h, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE );
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE );

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textures[0], 0);
            // Unbinding keeps later GL calls from writing into this texture or framebuffer.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void destroyFbo() {
        if (textures != null) {
            GLES20.glDeleteTextures(1, textures, 0);
            textures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffers, 0);
            frameBuffers = null;
        }

        // Puts the shared size back to the unset value -1.
        width = height = -1;
    }

    /**
     * Throws NullPointerException if called before initFbo or after destroyFbo.
     */
    public int getFramebuffer() {
        return frameBuffers[0];
    }
}
