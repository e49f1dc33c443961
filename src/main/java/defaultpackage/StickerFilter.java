/*
 * Draws a bitmap sticker as a textured quad over the incoming frame. Each draw first renders the
 * input texture opaquely through the base GPUImageFilter pass, then blends the sticker on top with
 * a second program whose fragment shader scales the sticker color by an alpha uniform. setBitmap
 * stores the bitmap at once but uploads it to texture unit 3 only inside a task queued with
 * runOnDraw, so textureId stays -1 and nothing is overlaid until the next onDraw runs. The quad is
 * a six-vertex triangle fan in clip space built from four corners, and static helpers convert
 * those corners between clip space and pixels.
 */
package defaultpackage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.ox.gpuimage.GPUImageFilter;
import com.ox.gpuimage.OpenGlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class StickerFilter extends GPUImageFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * The base-pass shader forces alpha to 1.0, so the input frame is drawn fully opaque.
     */
    private static final String DEFAULT_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate).rgb, 1.0);\n" +
            "}";

    /**
     * Multiplies all four channels by alpha, so at alpha 0.5 a texel (1, 0, 0, 1) becomes (0.5, 0,
     * 0, 0.5), which matches the premultiplied blend set in renderTexture.
     */
    private static final String ALPHA_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture; \n" +
            "uniform highp float alpha;\n"+
            "void main()\n" +
            "{\n" +
            "    highp vec4 stickerColor = texture2D(inputImageTexture, textureCoordinate);\n"+
            "    gl_FragColor = stickerColor * alpha;\n"+
            "}\n";

    /**
     * Uniform locations looked up in the sticker program, not in the base program.
     */
    private int inputImageTextureLocation;
    private int alphaLocation;

    private Bitmap bitmap;
    /**
     * When true, setBitmap leaves any previous texture undeleted and only replaces textureId; when
     * false, it deletes the old texture first.
     */
    private boolean reloadTexture;

    /**
     * Default fan: clip-space center (0, 0), then the corners of a square spanning -0.5 to 0.5 on
     * both axes, with the first corner repeated to close the fan.
     */
    private float[] vertices = {
            0.0f, 0.0f,
            -0.5f, -0.5f,
            0.5f, -0.5f,
            0.5f, 0.5f,
            -0.5f, 0.5f,
            -0.5f, -0.5f
    };

    /**
     * One texture coordinate per fan vertex; the center maps to (0.5, 0.5), and t runs opposite to
     * y, so the bottom-left corner (-0.5, -0.5) samples texture (0, 1).
     */
    private float[] textureCoords = {
            0.5f, 0.5f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    /**
     * -1 means no sticker texture is loaded, and renderTexture then draws nothing.
     */
    private int textureId = -1;
    private int program;

    /**
     * Sticker opacity; 1.0 draws the sticker at full strength.
     */
    private float alpha = 1.0f;

    /**
     * Direct, native-order buffer, refilled from vertices on every renderTexture call.
     */
    private FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4 * 2)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    private FloatBuffer textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4 * 2)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer();

    public StickerFilter() {
        super(VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    /**
     * Copies the bitmap, the alpha and a clone of the vertex array, so later setVertices calls on
     * either filter leave the other unchanged; reloadTexture keeps its false default.
     */
    public StickerFilter(StickerFilter ss) {
        super(VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
        setBitmap(ss.bitmap);
        alpha = ss.alpha;
        vertices = ss.vertices.clone();
    }

    /**
     * Same copy as above, plus the playback flag that decides whether old textures are deleted on
     * reload.
     */
    public StickerFilter(StickerFilter ss, boolean playback) {
        super(VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
        setBitmap(ss.bitmap);
        alpha = ss.alpha;
        vertices = ss.vertices.clone();
        reloadTexture = playback;
    }

    public StickerFilter(boolean playback) {
        super(VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
        reloadTexture = playback;
    }

    /**
     * super.onInit prepares the base pass; then the sticker program and its uniform locations are
     * set up, and setBitmap is queued again so a bitmap assigned before GL setup is still uploaded
     * on the first draw.
     */
    @Override
    public void onInit() {
        super.onInit();

        program = OpenGlUtils.loadProgram(VERTEX_SHADER, ALPHA_FRAGMENT_SHADER);

        inputImageTextureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        alphaLocation = GLES20.glGetUniformLocation(program, "alpha");

        setBitmap(bitmap);
    }

    /**
     * The queued task reads the field when it runs, so if several calls queue before a draw, every
     * task uploads the latest bitmap.
     */
    public void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;

        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (!reloadTexture) {
                    clearTexture();
                }
                if (StickerFilter.this.bitmap != null) {
                    // Texture unit 3 matches the unit that renderTexture binds and the sampler
                    // value it sets.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    textureId = OpenGlUtils.loadTexture(StickerFilter.this.bitmap,
                            -1, false);
                }
            }
        });
    }

    public boolean hasBitmap() {
        return bitmap != null;
    }

    /**
     * Deletes the GL texture and resets the sentinel, so later renders are skipped until a new
     * bitmap loads; a second call does nothing.
     */
    private void clearTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                    textureId
            }, 0);
            textureId = -1;
        }
    }

    private void deleteProgram() {
        if (program != -1) {
            GLES20.glDeleteProgram(program);
        }
    }

    @Override
    public void onDestroy() {
        DebugLog.log("destroyLog",  "sticker filter onDestroy");

        super.onDestroy();

        // The texture and the sticker program are released after the base filter's own teardown.
        clearTexture();
        deleteProgram();
    }

    public void updateSize(int width, int height) {

    }

    /**
     * Queued tasks run before drawing, so a newly set bitmap is on the GPU for this frame; the
     * base pass draws the input frame with the caller's buffers, and then the sticker is blended
     * over it.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();

        super.onDraw(textureId, vertexBuffer, textureBuffer);

        renderTexture(this.textureId);
    }

    /**
     * The base pass for the given texture uses this filter's own buffers, not caller-supplied
     * ones, and then overlays the sticker; unlike onDraw, it runs no queued tasks, so a pending
     * bitmap change is not applied here.
     */
    public void drawTexture(int textureId) {
        super.onDraw(textureId, vertexBuffer, textureBuffer);

        renderTexture(this.textureId);
    }

    private void renderTexture(int textureId) {
        if (textureId == -1) {
            return;
        }

        // RGB becomes source plus destination times (1 - source alpha), the premultiplied-alpha
        // over operation; the alpha factors ZERO and ONE keep the destination alpha unchanged.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ZERO, GLES20.GL_ONE);

        GLES20.glUseProgram(program);

        // Refilled on every draw, so setVertices changes show on the next frame.
        vertexBuffer.clear();
        vertexBuffer.put(vertices).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        textureBuffer.clear();
        textureBuffer.put(textureCoords).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Sampler value 3 refers to the GL_TEXTURE3 unit selected above.
        GLES20.glUniform1i(inputImageTextureLocation, 3);

        GLES20.glUniform1f(alphaLocation, alpha);

        // 12 floats / 2 = 6 fan vertices: the center, four corners and the closing corner.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, vertices.length / 2);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Blending is switched off again so later passes draw opaque.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Ignores null or any array that is not exactly 8 floats long (four x, y corners). The center
     * is the corner average: corners (0,0), (2,0), (2,2), (0,2) sum to (4,4), so the fan center
     * becomes (1,1).
     */
    public void setVertices(float[] vertices) {
        if (vertices == null || vertices.length != 8) {
            return;
        }

        // Triangle fan: center point first, then the four corners, closing on the first corner
        this.vertices[2] = vertices[6];
        this.vertices[3] = vertices[7];
        this.vertices[4] = vertices[4];
        this.vertices[5] = vertices[5];
        this.vertices[6] = vertices[2];
        this.vertices[7] = vertices[3];
        this.vertices[8] = vertices[0];
        this.vertices[9] = vertices[1];
        this.vertices[10] = vertices[6];
        this.vertices[11] = vertices[7];

        float x = 0;
        float y = 0;
        for (int i = 0; i < 8; i += 2) {
            x += vertices[i];
            y += vertices[i + 1];
        }

        this.vertices[0] = x / 4;
        this.vertices[1] = y / 4;
    }

    /**
     * Returns a new array of the four stored corners in fan order, which reverses the order passed
     * to setVertices: input corners A, B, C, D come back as D, C, B, A.
     */
    public float[] getVertices() {
        return new float[] {
                vertices[2], vertices[3],
                vertices[4], vertices[5],
                vertices[6], vertices[7],
                vertices[8], vertices[9]
        };
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Even indices are x, scaled by viewportWidth, and odd ones are y, scaled by viewportHeight;
     * with no y flip, normalized -1 maps to pixel 0 on both axes. If either array is null or
     * shorter than 8, pixelCoords is left untouched.
     */
    public static void toPixelCoords(float[] normalizedCoords, float[] pixelCoords, float viewportWidth, float viewportHeight) {
        if (normalizedCoords == null || pixelCoords == null) {
            return;
        }
        if (normalizedCoords.length < 8 || pixelCoords.length < 8) {
            return;
        }
        pixelCoords[0] = toPixel(normalizedCoords[0], viewportWidth);
        pixelCoords[1] = toPixel(normalizedCoords[1], viewportHeight);
        pixelCoords[2] = toPixel(normalizedCoords[2], viewportWidth);
        pixelCoords[3] = toPixel(normalizedCoords[3], viewportHeight);
        pixelCoords[6] = toPixel(normalizedCoords[6], viewportWidth);
        pixelCoords[7] = toPixel(normalizedCoords[7], viewportHeight);
        pixelCoords[4] = toPixel(normalizedCoords[4], viewportWidth);
        pixelCoords[5] = toPixel(normalizedCoords[5], viewportHeight);
    }

    /**
     * Inverse of toPixelCoords, with the same index layout and the same silent return on null or
     * short arrays.
     */
    public static void toNormalizedCoords(float[] pixelCoords, float[] normalizedCoords, float viewportWidth, float viewportHeight) {
        if (normalizedCoords == null || pixelCoords == null) {
            return;
        }
        if (normalizedCoords.length < 8 || pixelCoords.length < 8) {
            return;
        }
        normalizedCoords[0] = toNormalized(pixelCoords[0], viewportWidth);
        normalizedCoords[1] = toNormalized(pixelCoords[1], viewportHeight);
        normalizedCoords[2] = toNormalized(pixelCoords[2], viewportWidth);
        normalizedCoords[3] = toNormalized(pixelCoords[3], viewportHeight);
        normalizedCoords[6] = toNormalized(pixelCoords[6], viewportWidth);
        normalizedCoords[7] = toNormalized(pixelCoords[7], viewportHeight);
        normalizedCoords[4] = toNormalized(pixelCoords[4], viewportWidth);
        normalizedCoords[5] = toNormalized(pixelCoords[5], viewportHeight);
    }

    /**
     * Maps [-1, 1] to [0, bound]: with bound 1080, 0.5 gives (0.5 + 1) / 2 * 1080 = 810.
     */
    private static float toPixel(float value, float bound) {
        if (bound == 0) {
            return 0;
        }
        float result = value;
        result += 1;
        result /= 2;
        result *= bound;
        return result;
    }

    /**
     * Inverse of toPixel: 810 with bound 1080 gives 810 / 1080 * 2 - 1 = 0.5; a zero bound returns
     * 0 instead of dividing by zero.
     */
    private static float toNormalized(float value, float bound) {
        if (bound == 0) {
            return 0;
        }
        float result = value;
        result /= bound;
        result *= 2;
        result -= 1;
        return result;
    }

}
