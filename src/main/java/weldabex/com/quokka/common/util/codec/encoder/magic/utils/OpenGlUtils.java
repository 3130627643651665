/*
 * Turns GLSL shader source into a linked OpenGL ES 2.0 program. readShaderFromRawResource reads a
 * shader's text from a raw resource, and loadProgram compiles the vertex source and then the
 * fragment source through loadShader before linking the two. Each failure is logged and returned
 * as 0, which GL never gives to a real shader or program, so callers test for 0 rather than catch
 * exceptions. The GLES20 calls act on the GL context current on the calling thread, so loading
 * must run on the GL thread.
 */
package weldabex.com.quokka.common.util.codec.encoder.magic.utils;

import android.content.Context;
import android.opengl.GLES20;
import android.support.annotation.RawRes;

import com.weldabex.common.util.TLLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shader loading for the camera filters.
 */
public class OpenGlUtils {

    private static final String TAG = "OpenGlUtils";

    public static final int NO_TEXTURE = -1;

    /** The text of a shader kept as a raw resource; empty when it cannot be read. */
    public static String readShaderFromRawResource(Context context, @RawRes int resourceId) {
        StringBuilder body = new StringBuilder();
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips each line end, so '\n' is put back; without it a '//' comment in
                // the shader would swallow all the lines joined after it.
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            TLLogger.log(TAG, "readShaderFromRawResource: " + e.getMessage(), TLLogger.ERROR);
            return "";
        } finally {
            // The stream is closed after a read error as well; an error while closing is dropped,
            // since by then the text is read or the failure is already logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return body.toString();
    }

    /** Compiles and links the two shaders; 0 when either fails. */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (fragment == 0) {
            // The vertex shader is already compiled, so it is freed here; without this, each
            // failing fragment source would leave one shader object behind.
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // The linked program no longer needs its shaders. Deleting them while still attached only
        // flags them, and GL frees them when the program itself is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            TLLogger.log(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program), TLLogger.ERROR);
            // A failed link frees the program too, so a 0 result leaves no GL objects behind.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            TLLogger.log(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader), TLLogger.ERROR);
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
