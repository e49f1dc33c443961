/*
 * A photo sent to the stand-in face API (FaceApiRoute, ImageApiRoute), with the rules those routes
 * compute their answers by. The photo is decoded with javax.imageio from Base64 (JPEG or PNG).
 *
 * Faces: the same skin rule as the Firebase stand-in (FirebaseVisionFaceDetector): a pixel is skin
 * when it is at least half opaque and, in YCbCr (BT.601), Y >= 40, 77 <= Cb <= 127 and
 * 133 <= Cr <= 173; the photo is sampled on a grid of at most 200 cells along its longer side;
 * each 4-connected group of skin cells covering at least 2% of the grid is a face (largest first;
 * the Firebase stand-in keeps only the largest), its box cut at the bottom to 1.4 times its width.
 *
 * Measures of a face, over its box (sampled on a 40 x 40 grid):
 *   luma L = 0.299 R + 0.587 G + 0.114 B, its mean Lm and standard deviation Ls;
 *   mean Cr (BT.601) Crm.
 *   age    = clamp(round(12 + 1.5 * Ls + (200 - Lm) / 4), 1, 90)
 *   gender = "Female" when Crm >= 150, else "Male"
 *   ethnicity = "WHITE" when Lm >= 170, "ASIAN" when Lm >= 110, else "BLACK"
 *   score of a part of the box (eye, nose, mouth, skin, face, smile: fixed fractions of the box,
 *   table PARTS) = clamp(round(100 - Ls_part / 2), 0, 100), i.e. smoother parts score higher.
 * Landmarks sit at fixed fractions of the face box (points(), named as the face API names them).
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class FacePhoto {

    private static final int GRID_CELLS = 200;
    private static final float MIN_SKIN_SHARE = 0.02f;
    private static final float MAX_HEIGHT_PER_WIDTH = 1.4f;
    private static final int SAMPLES = 40;

    /** Parts of the face box scored by score(): name, left, top, right, bottom (fractions). */
    static final Object[][] PARTS = {
            {"eye", 0.20f, 0.38f, 0.80f, 0.50f},
            {"nose", 0.40f, 0.45f, 0.60f, 0.68f},
            {"mouth", 0.30f, 0.70f, 0.70f, 0.85f},
            {"skin", 0.15f, 0.55f, 0.35f, 0.75f},
            {"face", 0.00f, 0.00f, 1.00f, 1.00f},
            {"smile", 0.25f, 0.65f, 0.75f, 0.90f},
    };

    final int width;
    final int height;
    final int[] argb;

    private FacePhoto(int width, int height, int[] argb) {
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    /** The photo in a Base64 string, or null when the string is missing or no image. */
    static FacePhoto decode(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (image == null) {
                return null;
            }
            int w = image.getWidth();
            int h = image.getHeight();
            return new FacePhoto(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    static FacePhoto blank(int width, int height, int color) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, color);
        return new FacePhoto(width, height, pixels);
    }

    FacePhoto copy() {
        return new FacePhoto(width, height, argb.clone());
    }

    /** JPEG, Base64 without line breaks. */
    String encode() {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    int pixel(int x, int y) {
        return argb[y * width + x];
    }

    void set(int x, int y, int r, int g, int b) {
        argb[y * width + x] = 0xff000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    /** A face box: left, top, right (exclusive), bottom (exclusive), in pixels. */
    static final class Box {
        final int left;
        final int top;
        final int right;
        final int bottom;

        Box(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        int width() {
            return right - left;
        }

        int height() {
            return bottom - top;
        }

        int x(float fraction) {
            return Math.round(left + fraction * width());
        }

        int y(float fraction) {
            return Math.round(top + fraction * height());
        }
    }

    /** The faces by the skin rule at the top of this file, largest first. */
    List<Box> faces() {
        int step = Math.max(1, (Math.max(width, height) + GRID_CELLS - 1) / GRID_CELLS);
        int cols = (width + step - 1) / step;
        int rows = (height + step - 1) / step;
        boolean[] skin = new boolean[cols * rows];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                skin[row * cols + col] = isSkin(pixel(col * step, row * step));
            }
        }
        boolean[] seen = new boolean[skin.length];
        int[] queue = new int[skin.length];
        List<int[]> groups = new ArrayList<>();
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start] || seen[start]) {
                continue;
            }
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            seen[start] = true;
            int minCol = cols;
            int minRow = rows;
            int maxCol = -1;
            int maxRow = -1;
            while (head < tail) {
                int cell = queue[head++];
                int col = cell % cols;
                int row = cell / cols;
                minCol = Math.min(minCol, col);
                maxCol = Math.max(maxCol, col);
                minRow = Math.min(minRow, row);
                maxRow = Math.max(maxRow, row);
                int[] neighbours = {
                        col > 0 ? cell - 1 : -1,
                        col < cols - 1 ? cell + 1 : -1,
                        row > 0 ? cell - cols : -1,
                        row < rows - 1 ? cell + cols : -1};
                for (int next : neighbours) {
                    if (next >= 0 && skin[next] && !seen[next]) {
                        seen[next] = true;
                        queue[tail++] = next;
                    }
                }
            }
            if (tail >= MIN_SKIN_SHARE * cols * rows) {
                groups.add(new int[] {tail, minCol, minRow, maxCol, maxRow});
            }
        }
        groups.sort((a, b) -> b[0] - a[0]);
        List<Box> boxes = new ArrayList<>();
        for (int[] g : groups) {
            int left = g[1] * step;
            int top = g[2] * step;
            int right = Math.min(width, (g[3] + 1) * step);
            int bottom = Math.min(height, (g[4] + 1) * step);
            bottom = Math.min(bottom, top + Math.round((right - left) * MAX_HEIGHT_PER_WIDTH));
            boxes.add(new Box(left, top, right, bottom));
        }
        return boxes;
    }

    static boolean isSkin(int color) {
        if ((color >>> 24) < 128) {
            return false;
        }
        int r = (color >> 16) & 0xff;
        int g = (color >> 8) & 0xff;
        int b = color & 0xff;
        float y = 0.299f * r + 0.587f * g + 0.114f * b;
        float cb = 128f - 0.168736f * r - 0.331264f * g + 0.5f * b;
        float cr = 128f + 0.5f * r - 0.418688f * g - 0.081312f * b;
        return y >= 40f && cb >= 77f && cb <= 127f && cr >= 133f && cr <= 173f;
    }

    static float luma(int color) {
        return 0.299f * ((color >> 16) & 0xff) + 0.587f * ((color >> 8) & 0xff) + 0.114f * (color & 0xff);
    }

    static float cr(int color) {
        return 128f + 0.5f * ((color >> 16) & 0xff) - 0.418688f * ((color >> 8) & 0xff)
                - 0.081312f * (color & 0xff);
    }

    /** {mean luma, luma standard deviation, mean Cr} over the part of the box given as fractions. */
    float[] measure(Box box, float left, float top, float right, float bottom) {
        int x0 = box.x(left);
        int x1 = Math.max(x0 + 1, Math.min(width, box.x(right)));
        int y0 = box.y(top);
        int y1 = Math.max(y0 + 1, Math.min(height, box.y(bottom)));
        int stepX = Math.max(1, (x1 - x0) / SAMPLES);
        int stepY = Math.max(1, (y1 - y0) / SAMPLES);
        double sum = 0;
        double squares = 0;
        double crSum = 0;
        int n = 0;
        for (int y = y0; y < y1; y += stepY) {
            for (int x = x0; x < x1; x += stepX) {
                int c = pixel(x, y);
                float l = luma(c);
                sum += l;
                squares += l * l;
                crSum += cr(c);
                n++;
            }
        }
        double mean = sum / n;
        return new float[] {(float) mean, (float) Math.sqrt(Math.max(0, squares / n - mean * mean)),
                (float) (crSum / n)};
    }

    int age(Box box) {
        float[] m = measure(box, 0, 0, 1, 1);
        return clamp(Math.round(12 + 1.5f * m[1] + (200 - m[0]) / 4), 1, 90);
    }

    String gender(Box box) {
        return measure(box, 0, 0, 1, 1)[2] >= 150f ? "Female" : "Male";
    }

    String ethnicity(Box box) {
        float lm = measure(box, 0, 0, 1, 1)[0];
        return lm >= 170f ? "WHITE" : lm >= 110f ? "ASIAN" : "BLACK";
    }

    int score(Box box, String part) {
        for (Object[] p : PARTS) {
            if (p[0].equals(part)) {
                float[] m = measure(box, (float) p[1], (float) p[2], (float) p[3], (float) p[4]);
                return clamp(Math.round(100 - m[1] / 2), 0, 100);
            }
        }
        throw new IllegalArgumentException(part);
    }

    /**
     * The landmark points by the face API's names, at fixed fractions of the box: the face outline
     * is the ellipse inscribed in the box (16 points down each side from half height, the chin at
     * the bottom), eyes at 32% and 68% across and 44% down, the nose tip at 50% / 62%, the mouth
     * corners at 34% and 66% across and 77% down.
     */
    static Map<String, int[]> points(Box box) {
        Map<String, int[]> p = new LinkedHashMap<>();
        for (int i = 1; i <= 16; i++) {
            double angle = Math.PI / 2 * (i - 1) / 16.0;
            float dx = (float) (0.5 * Math.cos(angle));
            float dy = (float) (0.48 * Math.sin(angle));
            p.put("contour_left" + i, pt(box, 0.5f - dx, 0.5f + dy));
            p.put("contour_right" + i, pt(box, 0.5f + dx, 0.5f + dy));
        }
        p.put("contour_chin", pt(box, 0.5f, 0.98f));
        eye(p, box, "left", 0.32f);
        eye(p, box, "right", 0.68f);
        String[] browUpper = {"left_corner", "upper_left_quarter", "upper_middle", "upper_right_quarter", "upper_right_corner",
                "lower_left_quarter", "lower_middle", "lower_right_quarter", "lower_right_corner"};
        for (int i = 0; i < browUpper.length; i++) {
            float t = i < 5 ? i / 4f : (i - 4) / 4f;
            p.put("left_eyebrow_" + browUpper[i], pt(box, 0.20f + 0.22f * t, i < 5 ? 0.355f : 0.38f));
        }
        String[] browRight = {"upper_left_corner", "upper_left_quarter", "upper_middle", "upper_right_quarter", "right_corner",
                "lower_left_corner", "lower_left_quarter", "lower_middle", "lower_right_quarter"};
        for (int i = 0; i < browRight.length; i++) {
            float t = i < 5 ? i / 4f : (i - 5) / 4f;
            p.put("right_eyebrow_" + browRight[i], pt(box, 0.58f + 0.22f * t, i < 5 ? 0.355f : 0.38f));
        }
        p.put("nose_tip", pt(box, 0.50f, 0.62f));
        p.put("nose_middle_contour", pt(box, 0.50f, 0.66f));
        for (int i = 1; i <= 3; i++) {
            p.put("nose_bridge" + i, pt(box, 0.50f, 0.44f + 0.05f * i));
        }
        for (int i = 1; i <= 5; i++) {
            p.put("nose_left_contour" + i, pt(box, 0.46f - 0.01f * i, 0.48f + 0.035f * i));
            p.put("nose_right_contour" + i, pt(box, 0.54f + 0.01f * i, 0.48f + 0.035f * i));
        }
        p.put("mouth_left_corner", pt(box, 0.34f, 0.77f));
        p.put("mouth_right_corner", pt(box, 0.66f, 0.77f));
        p.put("mouth_upper_lip_top", pt(box, 0.50f, 0.74f));
        p.put("mouth_upper_lip_bottom", pt(box, 0.50f, 0.765f));
        p.put("mouth_lower_lip_top", pt(box, 0.50f, 0.775f));
        p.put("mouth_lower_lip_bottom", pt(box, 0.50f, 0.815f));
        for (int i = 1; i <= 4; i++) {
            p.put("mouth_upper_lip_left_contour" + i, pt(box, 0.36f + 0.03f * i, 0.755f - 0.004f * i));
            p.put("mouth_upper_lip_right_contour" + i, pt(box, 0.64f - 0.03f * i, 0.755f - 0.004f * i));
        }
        for (int i = 1; i <= 3; i++) {
            p.put("mouth_lower_lip_left_contour" + i, pt(box, 0.37f + 0.04f * i, 0.79f + 0.008f * i));
            p.put("mouth_lower_lip_right_contour" + i, pt(box, 0.63f - 0.04f * i, 0.79f + 0.008f * i));
        }
        return p;
    }

    private static void eye(Map<String, int[]> p, Box box, String side, float cx) {
        String[] names = {"left_corner", "upper_left_quarter", "top", "upper_right_quarter", "right_corner",
                "lower_right_quarter", "bottom", "lower_left_quarter"};
        for (int i = 0; i < names.length; i++) {
            double angle = Math.PI + Math.PI * i / 4.0;
            p.put(side + "_eye_" + names[i], pt(box, cx + 0.09f * (float) Math.cos(angle),
                    0.44f + 0.035f * (float) Math.sin(angle)));
        }
        p.put(side + "_eye_pupil", pt(box, cx, 0.44f));
        p.put(side + "_eye_center", pt(box, cx, 0.44f));
    }

    private static int[] pt(Box box, float fx, float fy) {
        return new int[] {box.x(fx), box.y(fy)};
    }

    /** The named points picked out in order. */
    static List<int[]> pick(Map<String, int[]> points, String... names) {
        List<int[]> list = new ArrayList<>();
        for (String name : names) {
            list.add(points.get(name));
        }
        return list;
    }

    static int clamp(int value) {
        return clamp(value, 0, 255);
    }

    static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
