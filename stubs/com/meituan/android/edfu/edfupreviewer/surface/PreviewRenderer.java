/**
 * Stand-in for the maker's camera SDK: draws the camera's external texture as a full-view quad
 * (PreviewView's render thread builds the program and buffers). The SDK's image filters are not
 * in this build: both filter stages pass the frame through and only keep the view size.
 */
package com.meituan.android.edfu.edfupreviewer.surface;

import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.meituan.android.edfu.edfupreviewer.api.RenderListener;
import com.meituan.android.edfu.edfupreviewer.eglcore.GlUtil;

import java.nio.FloatBuffer;

public class PreviewRenderer implements FrameRenderer {
    /** A pass-through filter stage: keeps its size. */
    public static final class Filter {
        public int width;
        public int height;
        public boolean flip;

        public void init() {
        }

        public void resize(int width, int height, boolean flip) {
            this.width = width;
            this.height = height;
            this.flip = flip;
        }
    }

    public final Filter previewFilter = new Filter();
    public final Filter outputFilter = new Filter();
    public RenderListener renderListener;
    public FrameRenderer.Listener listener;
    public EGLContext eglContext;
    public int program;
    public int vertexBufferId;
    public int vertexCoordinateLocation = -1;
    public int textureCoordinateLocation = -1;
    public int vertexMatrixLocation = -1;
    public int textureMatrixLocation = -1;
    public int textureLocation = -1;
    public final float[] vertexCoordinates = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    public final float[] textureCoordinates = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    public final FloatBuffer vertexCoordinateBuffer = GlUtil.toFloatBuffer(vertexCoordinates);
    public final FloatBuffer textureCoordinateBuffer = GlUtil.toFloatBuffer(textureCoordinates);
    private final float[] vertexMatrix = new float[16];

    public PreviewRenderer() {
        Matrix.setIdentityM(vertexMatrix, 0);
    }

    /** Draws the texture with the frame's transform. */
    public void drawFrame(int textureId, float[] textureMatrix) {
        if (program == 0) {
            return;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glEnableVertexAttribArray(vertexCoordinateLocation);
        GLES20.glVertexAttribPointer(vertexCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, vertexCoordinates.length * 4);
        GLES20.glUniformMatrix4fv(vertexMatrixLocation, 1, false, vertexMatrix, 0);
        GLES20.glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(vertexCoordinateLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        if (renderListener != null) {
            renderListener.getFrameCount();
        }
    }
}
