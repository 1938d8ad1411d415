/*
 * The constructor picks a fragment shader by ProgramType, compiles and links it with the shared
 * vertex shader, and caches the attribute and uniform locations. draw binds the external texture,
 * feeds the caller's vertex and texture-coordinate buffers and applies the texture matrix. For the
 * convolution type only, it also uploads the kernel, offsets and colour adjustment stored by
 * setKernel and setTexSize. Every GL call here needs a current GLES 2.0 context on the calling
 * thread.
 */
package com.video.cameramagic.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GLES 2.0 program that draws an external (camera) texture, plain or with one of the filters.
 */
public class Texture2dProgram {

    /**
     * TEXTURE_EXT draws the camera frame unchanged; each other value selects its own fragment
     * shader in the constructor.
     */
    public enum ProgramType {
        TEXTURE_EXT, TEXTURE_EXT_BW, TEXTURE_EXT_FILT, TEXTURE_EXT_SEPIA, TEXTURE_EXT_FISHEYE
    }

    /**
     * Nine weights for a 3x3 neighbourhood; the filter shader hard-codes the same count in its
     * arrays and loop.
     */
    public static final int KERNEL_SIZE = 9;

    /**
     * Positions pass through unchanged, and each texture coordinate is multiplied by uTexMatrix
     * with only x and y kept, so the caller's matrix can flip, rotate or crop the image.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Every fragment shader starts with this header, because an external texture needs the OES
     * extension and samplerExternalOES instead of sampler2D.
     */
    private static final String FRAGMENT_HEADER =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform samplerExternalOES sTexture;\n";

    private static final String FRAGMENT_SHADER_EXT = FRAGMENT_HEADER +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * The weights 0.3, 0.59 and 0.11 sum to 1, so white stays white and pure red becomes grey 0.3;
     * alpha is forced to 1.
     */
    private static final String FRAGMENT_SHADER_EXT_BW = FRAGMENT_HEADER +
            "void main() {\n" +
            "    vec4 tc = texture2D(sTexture, vTextureCoord);\n" +
            "    float color = tc.r * 0.3 + tc.g * 0.59 + tc.b * 0.11;\n" +
            "    gl_FragColor = vec4(color, color, color, 1.0);\n" +
            "}\n";

    /**
     * With the identity kernel and an adjust of 0 the sum is the centre texel unchanged; weights
     * that sum past 1 brighten the image.
     */
    private static final String FRAGMENT_SHADER_EXT_FILT = FRAGMENT_HEADER +
            "uniform float uKernel[9];\n" +
            "uniform vec2 uTexOffset[9];\n" +
            "uniform float uColorAdjust;\n" +
            "void main() {\n" +
            "    vec4 sum = vec4(0.0);\n" +
            "    for (int i = 0; i < 9; i++) {\n" +
            "        sum += texture2D(sTexture, vTextureCoord + uTexOffset[i]) * uKernel[i];\n" +
            "    }\n" +
            "    sum += uColorAdjust;\n" +
            "    gl_FragColor = vec4(sum.rgb, 1.0);\n" +
            "}\n";

    /**
     * The red weights sum to 1.351, green to 1.203 and blue to 0.937, so white becomes (1, 1,
     * 0.937) once min caps the first two.
     */
    private static final String FRAGMENT_SHADER_EXT_SEPIA = FRAGMENT_HEADER +
            "void main() {\n" +
            "    vec4 tc = texture2D(sTexture, vTextureCoord);\n" +
            "    float r = dot(tc.rgb, vec3(0.393, 0.769, 0.189));\n" +
            "    float g = dot(tc.rgb, vec3(0.349, 0.686, 0.168));\n" +
            "    float b = dot(tc.rgb, vec3(0.272, 0.534, 0.131));\n" +
            "    gl_FragColor = vec4(min(vec3(r, g, b), 1.0), 1.0);\n" +
            "}\n";

    // Pulls each point toward the centre by a factor that grows with its distance, so the middle
    // bulges out.
    private static final String FRAGMENT_SHADER_EXT_FISHEYE = FRAGMENT_HEADER +
            "void main() {\n" +
            "    vec2 p = vTextureCoord - 0.5;\n" +
            "    float r = length(p) * 2.0;\n" +
            "    vec2 q = 0.5 + p * (0.6 + 0.4 * r * r);\n" +
            "    gl_FragColor = texture2D(sTexture, clamp(q, 0.0, 1.0));\n" +
            "}\n";

    private final ProgramType mProgramType;
    private int mProgramHandle;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;
    private final int muTexMatrixLoc;
    /**
     * These stay -1 for every type but the filter one, which is how draw knows to skip the kernel
     * uploads.
     */
    private int muKernelLoc = -1;
    private int muTexOffsetLoc = -1;
    private int muColorAdjustLoc = -1;
    private final float[] mKernel = new float[KERNEL_SIZE];
    /**
     * Nine x,y pairs, one per kernel tap, rebuilt by setTexSize.
     */
    private float[] mTexOffset;
    private float mColorAdjust;

    public Texture2dProgram(ProgramType programType) {
        mProgramType = programType;
        String fragmentShader;
        switch (programType) {
            case TEXTURE_EXT_BW:
                fragmentShader = FRAGMENT_SHADER_EXT_BW;
                break;
            case TEXTURE_EXT_FILT:
                fragmentShader = FRAGMENT_SHADER_EXT_FILT;
                break;
            case TEXTURE_EXT_SEPIA:
                fragmentShader = FRAGMENT_SHADER_EXT_SEPIA;
                break;
            case TEXTURE_EXT_FISHEYE:
                fragmentShader = FRAGMENT_SHADER_EXT_FISHEYE;
                break;
            default:
                fragmentShader = FRAGMENT_SHADER_EXT;
                break;
        }
        // Throws RuntimeException with the GL log when a shader fails to compile or the program
        // fails to link, so no half-built object is returned.
        mProgramHandle = createProgram(VERTEX_SHADER, fragmentShader);
        // A lookup gives -1 when the linked program has no active attribute or uniform of that
        // name.
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexMatrix");
        if (programType == ProgramType.TEXTURE_EXT_FILT) {
            muKernelLoc = GLES20.glGetUniformLocation(mProgramHandle, "uKernel");
            muTexOffsetLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexOffset");
            muColorAdjustLoc = GLES20.glGetUniformLocation(mProgramHandle, "uColorAdjust");
            // an identity kernel until setKernel, one texel wide until setTexSize
            setKernel(new float[]{0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f}, 0f);
            setTexSize(256, 256);
        }
    }

    public ProgramType getProgramType() {
        return mProgramType;
    }

    public void release() {
        // Deletes only the program; textures made by createTextureObject stay with the caller.
        GLES20.glDeleteProgram(mProgramHandle);
        mProgramHandle = -1;
    }

    /**
     * Makes the external texture that a camera SurfaceTexture fills.
     */
    public int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        // Nearest filtering when shrinking and linear when enlarging; clamping makes samples past
        // the edge repeat the border instead of wrapping.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texId;
    }

    /**
     * The nine weights of the 3x3 convolution, row by row, and a value added to each colour.
     */
    public void setKernel(float[] values, float colorAdj) {
        // The length is checked first, so a wrong length throws before any weight is overwritten.
        if (values.length != KERNEL_SIZE) {
            throw new IllegalArgumentException("Kernel size is " + values.length + " vs. " + KERNEL_SIZE);
        }
        // The values are copied, so later changes to the caller's array have no effect; they reach
        // GL only at the next draw.
        System.arraycopy(values, 0, mKernel, 0, KERNEL_SIZE);
        mColorAdjust = colorAdj;
    }

    /**
     * The kernel samples the texels around each point, one texel apart.
     */
    public void setTexSize(int width, int height) {
        // Offsets are in texture coordinates, where one texel is 1 / size: setTexSize(256, 256)
        // gives steps of 0.00390625.
        float rw = 1.0f / width;
        float rh = 1.0f / height;
        // Three rows at -rh, 0 and +rh, each ordered left, centre, right, in the same order as the
        // kernel weights; the centre pair is 0, 0.
        mTexOffset = new float[]{
                -rw, -rh, 0f, -rh, rw, -rh,
                -rw, 0f, 0f, 0f, rw, 0f,
                -rw, rh, 0f, rh, rw, rh
        };
    }

    /**
     * Draws the texture with the transform texMatrix over the triangle strip in vertexBuffer.
     */
    public void draw(FloatBuffer vertexBuffer, FloatBuffer texBuffer, int vertexCount, float[] texMatrix, int textureId) {
        // Both buffers must hold vertexCount x,y float pairs, read from their current position;
        // the stride of 8 is two 4-byte floats.
        GLES20.glUseProgram(mProgramHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // texMatrix is read as a column-major 4x4 from index 0, so it needs at least 16 floats.
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        // Only the filter type has looked up these uniforms, so the other types skip the uploads.
        if (muKernelLoc >= 0) {
            GLES20.glUniform1fv(muKernelLoc, KERNEL_SIZE, mKernel, 0);
            GLES20.glUniform2fv(muTexOffsetLoc, KERNEL_SIZE, mTexOffset, 0);
            GLES20.glUniform1f(muColorAdjustLoc, mColorAdjust);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, vertexCount);
        // Afterwards the attribute arrays, texture and program are unbound, so they do not stay
        // active for other drawing in the same context.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On a link failure the program is deleted and its log goes into the exception.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        // Attached shaders are only flagged for deletion and are freed with the program, so the
        // linked program keeps working.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means the compile failed; the shader is deleted and its log put into the
        // exception.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " + log);
        }
        return shader;
    }
}
