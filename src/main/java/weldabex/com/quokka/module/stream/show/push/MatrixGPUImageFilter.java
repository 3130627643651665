/*
 * Draws a full-viewport quad on the GL thread. It samples an external OES texture at texture
 * coordinates moved by a 4x4 matrix. The order of calls is: construct, then init with a current GL
 * context, then drawFrame for each frame, with setTextureTransformMatrix whenever the matrix
 * changes, then destroy. The quad buffers, the attribute locations and the matrix set up by init
 * and the setter are shared by every drawFrame.
 */
package weldabex.com.quokka.module.stream.show.push;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera's external (OES) texture through a texture transform matrix into the
 * framebuffer bound now; the renderer uses it for the on-screen preview. GL thread only.
 */
public class MatrixGPUImageFilter {
    /**
     * Positions pass through unchanged; only the texture coordinates go through textureTransform
     * before they are interpolated.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform mat4 textureTransform;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = (textureTransform * inputTextureCoordinate).xy;\n" +
            "}";

    /**
     * samplerExternalOES needs the extension line, and the texture must be bound to
     * GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
     */
    private static final String FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     * Together they cover the whole viewport.
     */
    private static final float[] VERTEX_COORDS = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture corners in the same order as the vertices, so texture (0,0) lands on the bottom-left
     * of the viewport.
     */
    private static final float[] TEXTURE_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final Context context;
    private int program;
    private int positionLocation;
    private int coordinateLocation;
    private int textureLocation;
    private int matrixLocation;
    /**
     * Set to identity in the constructor, so a drawFrame before any setTextureTransformMatrix
     * samples the plain coordinates.
     */
    private float[] textureTransform = new float[16];
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureBuffer;

    public MatrixGPUImageFilter(Context context) {
        this.context = context;
        android.opengl.Matrix.setIdentityM(textureTransform, 0);
    }

    public void init() {
        program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting after linking only flags the shaders; GL frees them together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        coordinateLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        matrixLocation = GLES20.glGetUniformLocation(program, "textureTransform");
        vertexBuffer = toBuffer(VERTEX_COORDS);
        textureBuffer = toBuffer(TEXTURE_COORDS);
    }

    public void setTextureTransformMatrix(float[] matrix) {
        // Stores the caller's array itself, so later writes to it appear in the next drawFrame. It
        // must hold 16 floats in column-major order.
        textureTransform = matrix;
    }

    public void drawFrame(int textureId) {
        GLES20.glUseProgram(program);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        // (s, t, 0, 1) per vertex, so the transform matrix can move and scale the coordinates.
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        // transpose is false, so the 16 floats are read column by column.
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, textureTransform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Sampler value 0 matches texture unit 0, made active two lines above.
        GLES20.glUniform1i(textureLocation, 0);
        // Four strip vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // Reset to 0 so that a second destroy does nothing.
            program = 0;
        }
    }

    private static FloatBuffer toBuffer(float[] values) {
        // Four bytes per float, in a direct buffer in native byte order, as GL reads it from
        // native memory.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Position is put back to 0 so that GL reads from the first coordinate.
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
