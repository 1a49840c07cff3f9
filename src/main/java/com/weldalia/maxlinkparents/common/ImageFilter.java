package com.weldalia.maxlinkparents.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊：a box blur in plain Java over the pixels (RenderScript does not run in the host).
 */
public class ImageFilter {

    // Two passes of a box blur come close to a gaussian one.
    private static final int PASSES = 2;

    /**
     * Returns a new, blurred ARGB_8888 copy of image; the radius is clamped to 1..25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image, float blurRadius) {
        int r = Math.max(1, Math.min(25, Math.round(blurRadius)));
        Bitmap output = image.copy(Bitmap.Config.ARGB_8888, true);
        int w = output.getWidth();
        int h = output.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        output.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        output.setPixels(pixels, 0, w, 0, 0, w, h);
        return output;
    }

    // One box blur along the rows (horizontal) or the columns, from src into dst; edge pixels repeat.
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                // Slide the window one pixel on.
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
