/*
 * Extends the framebuffer filter with a second input texture, which the shader reads as
 * inputImageTexture2 on texture unit 3 with coordinates from inputTextureCoordinate2.
 */
package weldabex.com.quokka.module.stream.show.push.beauty;

import android.opengl.GLES20;

public class GPUImageTwoInputFBOFilter extends GPUImageFBOFilter {
    public static final int INVALID_ID = -1;
    /**
     * Stays at INVALID_ID until renderWithSecondTexture supplies an id; destroy deletes whatever
     * id is stored here.
     */
    public int secondTextureId = -1;

    public int coord2Location;
    public int texture2Location;

    public GPUImageTwoInputFBOFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        coord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Location = GLES20.glGetUniformLocation(getProgram(),"inputImageTexture2");
        GLES20.glEnableVertexAttribArray(coord2Location);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (secondTextureId != INVALID_ID) {
            int[] textures = new int[1];
            textures[0] = secondTextureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }

    /**
     * The id is stored before drawing because onDrawArraysPre reads this field to bind it.
     */
    public int renderWithSecondTexture(int textureId, int secondTextureId) {
        this.secondTextureId = secondTextureId;
        return super.renderTexture(textureId);
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(coord2Location);
        // The sampler uniform takes the unit number 3, not the texture id, so this unit and the
        // value below must match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
        GLES20.glUniform1i(texture2Location, 3);
    }
}
