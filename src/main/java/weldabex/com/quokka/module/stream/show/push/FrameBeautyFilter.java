/*
 * Renders the inherited MagicBeautyFilter into an off-screen framebuffer and returns the texture
 * attached to it. setSize must run first: it lazily creates one RGBA texture and one framebuffer
 * at the given size and rebuilds both when the size changes. The ids live in static arrays, so all
 * instances share one framebuffer and texture, and release from any instance frees them for all.
 */
package weldabex.com.quokka.module.stream.show.push;

import android.content.Context;
import android.opengl.GLES20;

import javax.microedition.khronos.opengles.GL10;

import weldabex.com.quokka.common.util.codec.encoder.magic.filter.advanced.MagicBeautyFilter;

public class FrameBeautyFilter extends MagicBeautyFilter {
    protected static int[] textureIds;
    protected static int[] framebufferIds;

    private int width = -1;
    private int height = -1;

    public FrameBeautyFilter(Context context) {
        super(context);
    }

    /**
     * 渲染美颜部分
     * @return 渲染完成后的纹理
     */
    public int renderBeauty(int textureId) {
        // Returns -1 until setSize has made the framebuffer; otherwise it draws at the FBO size,
        // then restores the default framebuffer and the parent's outputWidth x outputHeight
        // viewport.
        if (framebufferIds == null) {
            return -1;
        }
        //设置视角
        GLES20.glViewport(0, 0, width, height);
        //重新绑定frameBuffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
        //执行父类的渲染
        super.drawFrame(textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        //恢复视角
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        //返回渲染完成后的纹理
        return textureIds[0];
    }

    public void setSize(int width, int height) {
        // setSize(368, 640) called twice keeps the first objects; a later setSize(720, 1280)
        // releases them and rebuilds at the new size.
        if (framebufferIds != null && (this.width != width || this.height != height)) {
            release();
        }

        if (framebufferIds == null) {
            this.width = width;
            this.height = height;

            framebufferIds = new int[1];
            textureIds = new int[1];
            //生成 FBO
            GLES20.glGenFramebuffers(1, framebufferIds, 0);
            GLES20.glGenTextures(1, textureIds, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            // Null data allocates width x height RGBA storage without uploading pixels; the beauty
            // draw fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
            //将纹理附加到FBO的colorAttachment0
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureIds[0], 0);
            //解绑纹理和FBO
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    public void release() {
        if (textureIds != null) {
            GLES20.glDeleteTextures(1, textureIds, 0);
            textureIds = null;
        }

        if (framebufferIds != null) {
            GLES20.glDeleteFramebuffers(1, framebufferIds, 0);
            framebufferIds = null;
        }

        width = height = -1;
    }

    /**
     * Throws NullPointerException before setSize or after release, because the array is null then.
     */
    public int getFramebufferId() {
        return framebufferIds[0];
    }
}
