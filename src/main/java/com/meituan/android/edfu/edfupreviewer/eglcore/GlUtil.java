/*
 * Small OpenGL ES 2.0 helpers. One copies a float array into a direct buffer that GL calls can
 * read. The others compile a vertex and fragment shader and link them into a program, returning 0
 * instead of throwing when any step fails.
 */
package com.meituan.android.edfu.edfupreviewer.eglcore;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {
    public static FloatBuffer toFloatBuffer(float[] array) {
        // Uses 4 bytes per float in native byte order; e.g. an 8-float array gives a 32-byte
        // buffer.
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) buffer.put(array, 0, array.length)).position(0);
        // put moved the position to the end, so it was rewound to 0 and GL reads from the first
        // float.
        return buffer;
    }
    public static int createProgram(String vertexSource, String fragmentSource) {
        int def = 0;
        int vertexShaderId = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShaderId = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A 0 from either compile means failure, so no program is created and 0 is returned.
        if (vertexShaderId != 0 && fragmentShaderId != 0) {
            int progId = GLES20.glCreateProgram();
            if (progId == 0) {
                return 0;
            } else {
                GLES20.glAttachShader(progId, vertexShaderId);
                GLES20.glAttachShader(progId, fragmentShaderId);
                GLES20.glLinkProgram(progId);
                int[] linkStatus = new int[]{0};
                GLES20.glGetProgramiv(progId, GLES20.GL_LINK_STATUS, linkStatus, 0);
                // 1 is GL_TRUE; a failed link deletes the program and returns 0.
                if (linkStatus[0] != 1) {
                    GLES20.glDeleteProgram(progId);
                    progId = def;
                }

                return progId;
            }
        } else {
            return 0;
        }
    }

    public static int compileShader(int shaderType, String gpuProgram) {
        int shaderId = GLES20.glCreateShader(shaderType);
        if (shaderId != 0) {
            GLES20.glShaderSource(shaderId, gpuProgram);
            GLES20.glCompileShader(shaderId);
            int[] compileStatus = new int[]{0};
            GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // A compile failure deletes the shader and reports 0, the same value glCreateShader
            // returns on error.
            if (compileStatus[0] != 1) {
                GLES20.glDeleteShader(shaderId);
                shaderId = 0;
            }
        }
        return shaderId;
    }
}
