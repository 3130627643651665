/*
 * Wraps one shader program drawn over a full-screen quad of two triangles. The constructor only
 * stores the shader sources and builds the vertex buffers, so it needs no GL context. init()
 * compiles the program on the GL thread, and drawFrame uses it. The uniform setters put tasks in a
 * locked queue that drawFrame drains after glUseProgram. Subclasses change behaviour through
 * onInit, getTextureTarget and onDestroy.
 */
package weldabex.com.quokka.common.util.codec.encoder.magic.filter.base.gpuimage;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import weldabex.com.quokka.common.util.codec.encoder.magic.utils.OpenGlUtils;

/**
 * A GL program that draws a 2D texture through a vertex and a fragment shader onto a full-screen
 * quad. Uniform changes are queued and applied on the GL thread right before the next draw.
 */
public class GPUImageFilter {

    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right.
     * GL_TRIANGLE_STRIP turns them into two triangles covering the target.
     */
    protected static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates for the same corners in the same order, so (0,0) maps to the bottom-left
     * vertex.
     */
    protected static final float[] TEXTURE = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected final Context context;
    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Filled by runOnDraw and drained in drawFrame; both sides lock on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();

    protected int glProgId;
    protected int glAttribPosition;
    protected int glUniformTexture;
    protected int glAttribTextureCoordinate;
    protected int outputWidth;
    protected int outputHeight;
    protected boolean isInitialized;
    protected FloatBuffer glCubeBuffer;
    protected FloatBuffer glTextureBuffer;

    public GPUImageFilter(Context context, String vertexShader, String fragmentShader) {
        this.context = context;
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        glCubeBuffer = toBuffer(CUBE);
        glTextureBuffer = toBuffer(TEXTURE);
    }

    protected static FloatBuffer toBuffer(float[] values) {
        // GL reads vertex data straight from memory, so the buffer must be direct and in native
        // byte order. At 4 bytes per float, the 8 values of CUBE take 32 bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding makes later reads start at the first value.
        buffer.put(values).position(0);
        return buffer;
    }

    /** Builds the program; call on the GL thread. */
    public void init() {
        // The flag is set only after onInit returns, so drawFrame never runs before the program is
        // built.
        onInit();
        isInitialized = true;
    }

    protected void onInit() {
        // These names must match the shader sources; a name the program lacks gives -1.
        glProgId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        glAttribPosition = GLES20.glGetAttribLocation(glProgId, "position");
        glUniformTexture = GLES20.glGetUniformLocation(glProgId, "inputImageTexture");
        glAttribTextureCoordinate = GLES20.glGetAttribLocation(glProgId, "inputTextureCoordinate");
    }

    public void destroy() {
        // Cleared first so drawFrame stops drawing before the program is deleted and subclasses
        // release their own objects.
        isInitialized = false;
        GLES20.glDeleteProgram(glProgId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /** Draws the texture onto the current target with the full-screen quad. */
    public int drawFrame(int textureId) {
        return drawFrame(textureId, glCubeBuffer, glTextureBuffer);
    }

    public int drawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!isInitialized) {
            return OpenGlUtils.NO_TEXTURE;
        }
        GLES20.glUseProgram(glProgId);
        // Queued uniform uploads must run after glUseProgram, because glUniform writes into the
        // program currently in use.
        runPendingOnDrawTasks();
        // glVertexAttribPointer with a Java buffer reads from the buffer's current position, so
        // both buffers are rewound first.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(glAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(glAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(glAttribTextureCoordinate);
        // With NO_TEXTURE, nothing is bound and the sampler uniform is left as it was.
        if (textureId != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(getTextureTarget(), textureId);
            GLES20.glUniform1i(glUniformTexture, 0);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glAttribPosition);
        GLES20.glDisableVertexAttribArray(glAttribTextureCoordinate);
        GLES20.glBindTexture(getTextureTarget(), 0);
        // Returns the input id, not a new texture. Output goes to whatever framebuffer the caller
        // bound, as drawToTexture in MagicCameraInputFilter does.
        return textureId;
    }

    /** The kind of texture drawn: a plain 2D texture here. */
    protected int getTextureTarget() {
        return GLES20.GL_TEXTURE_2D;
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            // Every task queued so far runs, oldest first, and the queue ends empty.
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable task) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(task);
        }
    }

    public int getProgram() {
        return glProgId;
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, value);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The array is wrapped only when the task runs, so its values at draw time are
                // what get uploaded. A count of 1 reads one vec2.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(values));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] values) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(values));
            }
        });
    }
}
