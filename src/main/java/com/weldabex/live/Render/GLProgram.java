/*
 * Turns three planes of a frame into three single-channel textures and draws them through a
 * YUV-to-RGB shader onto a four-vertex strip. The constructor only fills client-side buffers, so
 * it makes no GL calls; build() must then run on the GL thread to create the program and look up
 * its attribute and sampler locations before draw() can use them. For each frame, updateTextures()
 * re-specifies the textures and draw() binds them to this instance's own block of three texture
 * units. release() zeroes the program and texture names, so isBuilt() turns false and the next
 * build() and updateTextures() start again from nothing.
 */
package com.weldabex.live.Render;

import android.opengl.GLES20;

import com.weldabex.live.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2 program that draws one I420 frame from three luminance textures (Y, U, V) onto a quad.
 * All calls except the constructor must run on the GL thread.
 */
public class GLProgram {
    private static final String TAG = "GLProgram";

    private static final String VERTEX_SHADER =
            "attribute vec4 vPosition;\n"
                    + "attribute vec2 a_texCoord;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  gl_Position = vPosition;\n"
                    + "  tc = a_texCoord;\n"
                    + "}\n";

    /**
     * Uses the standard BT.601 coefficients. U and V are stored around 0.5, so 0.5 is subtracted
     * to centre them: y 0.5 with u and v samples of 0.5 gives u = v = 0 and a grey of (0.5, 0.5,
     * 0.5).
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_y;\n"
                    + "uniform sampler2D tex_u;\n"
                    + "uniform sampler2D tex_v;\n"
                    + "varying vec2 tc;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(tex_y, tc).r;\n"
                    + "  float u = texture2D(tex_u, tc).r - 0.5;\n"
                    + "  float v = texture2D(tex_v, tc).r - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                    + "}\n";

    /** Texture coordinates of the quad: the frame's first row is at the top. */
    private static final float[] TEXTURE_COORDS = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /** Index of the texture units this program uses: position 0 takes units 0 to 2. */
    private final int position;
    private int program = 0;
    private int positionHandle;
    private int coordHandle;
    /**
     * Uniform locations of tex_y, tex_u and tex_v, in the same order as textures and as the planes
     * passed to updateTextures.
     */
    private int[] samplerHandles = new int[3];
    /**
     * A zero in slot 0 means no textures exist, which makes the next updateTextures() create all
     * three.
     */
    private int[] textures = new int[3];
    private int textureWidth;
    private int textureHeight;
    /**
     * While either is zero, draw() leaves the context's current viewport untouched.
     */
    private int viewWidth;
    private int viewHeight;
    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;

    public GLProgram(int position) {
        this.position = position;
        // The default quad covers the whole clip space with w = 1, in the order bottom-left,
        // bottom-right, top-left, top-right; this order matches TEXTURE_COORDS, so the quad's
        // bottom samples t = 1.
        setVertices(new float[]{-1, -1, 0, 1, 1, -1, 0, 1, -1, 1, 0, 1, 1, 1, 0, 1});
        coordBuffer = toBuffer(TEXTURE_COORDS);
    }

    public boolean isBuilt() {
        // createProgram returns 0 when linking fails, so a failed build also reads as not built.
        return program > 0;
    }

    public void build() {
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        samplerHandles[0] = GLES20.glGetUniformLocation(program, "tex_y");
        samplerHandles[1] = GLES20.glGetUniformLocation(program, "tex_u");
        samplerHandles[2] = GLES20.glGetUniformLocation(program, "tex_v");
        Logger.log(TAG, "build program " + program);
    }

    /**
     * vertices holds the four corners of the quad as x, y, z, w each, in triangle-strip order.
     */
    public void setVertices(float[] vertices) {
        vertexBuffer = toBuffer(vertices);
    }

    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    /**
     * Uploads the three planes. Textures are (re)created when the frame size changes.
     */
    public void updateTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        // The textures[0] == 0 case covers the first frame and the first frame after release(),
        // which resets the array.
        if (width != textureWidth || height != textureHeight || textures[0] == 0) {
            if (textures[0] != 0) {
                GLES20.glDeleteTextures(3, textures, 0);
            }
            GLES20.glGenTextures(3, textures, 0);
            textureWidth = width;
            textureHeight = height;
        }
        upload(0, y, width, height);
        // Chroma planes are half size in both directions, using integer division: a 1280 x 720
        // frame uploads 640 x 360 U and V textures, and a width of 181 gives 90.
        upload(1, u, width / 2, height / 2);
        upload(2, v, width / 2, height / 2);
    }

    public void draw() {
        if (viewWidth > 0 && viewHeight > 0) {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
        }
        GLES20.glUseProgram(program);
        // Stride 16 is four floats of four bytes per vertex, and stride 8 below is two floats.
        // Reading starts at each buffer's position, which toBuffer leaves at 0.
        GLES20.glVertexAttribPointer(positionHandle, 4, GLES20.GL_FLOAT, false, 16, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        // Each sampler gets the unit number, not GL_TEXTURE0 plus it. This must follow
        // glUseProgram, because glUniform1i sets the program in use. With position 1, Y, U and V
        // sit on units 3, 4 and 5.
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + position * 3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(samplerHandles[i], position * 3 + i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabling the arrays afterwards keeps other drawing on this context from reading these
        // client-side buffers.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    /**
     * Frees the textures and the program; build() makes a new one.
     */
    public void release() {
        if (textures[0] != 0) {
            GLES20.glDeleteTextures(3, textures, 0);
            textures = new int[3];
        }
        if (program > 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void upload(int index, ByteBuffer plane, int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + position * 3 + index);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[index]);
        // Rows are tightly packed. With the default alignment of 4, a 90-byte-wide chroma plane of
        // a 180-wide frame would be read as if each row were padded to 92.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        // GL_LUMINANCE copies each byte into r, g and b, which is why the shader reads .r; each
        // call re-specifies the whole texture.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Frame sizes are often not powers of two. In GLES 2 such textures sample as incomplete
        // unless the wrap mode is CLAMP_TO_EDGE and the min filter uses no mipmaps, as set here.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // glVertexAttribPointer reads from the buffer's current position, and put() leaves that
        // position at the end.
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // The shaders stay attached to the program, so deleting them here only marks them; GL
        // frees them together with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Logger.log(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
