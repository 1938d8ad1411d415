/*
 * Pairs a Texture2dProgram with a fixed quad that covers the whole viewport, so drawFrame passes
 * only the texture and its matrix and the program does the GL work. drawFrame and
 * createTextureObject need the program, so they must not be called after release.
 */
package com.video.cameramagic.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a Texture2dProgram.
 */
public class FullFrameRect {
    /**
     * Clip-space corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    private static final FloatBuffer VERTICES = floatBuffer(new float[]{
            -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    /**
     * The whole 0..1 texture, in the same corner order.
     */
    private static final FloatBuffer TEX_COORDS = floatBuffer(new float[]{
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    private Texture2dProgram mProgram;

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
    }

    /**
     * Frees the program, and the GL objects when doEglCleanup is true; false when the EGL
     * context is already gone.
     */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public Texture2dProgram getProgram() {
        return mProgram;
    }

    public void changeProgram(Texture2dProgram program) {
        // The old program is released first, so this call needs the GL context to be current.
        mProgram.release();
        mProgram = program;
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        mProgram.draw(VERTICES, TEX_COORDS, 4, texMatrix, textureId);
    }

    private static FloatBuffer floatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }
}
