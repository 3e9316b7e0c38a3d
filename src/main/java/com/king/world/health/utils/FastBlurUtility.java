package com.king.world.health.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share-screen pictures: screenshot of the current screen blurred as a background, and saving
 * bitmaps to files whose paths are passed between the share activities.
 */
public class FastBlurUtility {

    private static final int SCALE = 8; // the screenshot is shrunk by this factor before blurring
    private static final int RADIUS = 4;

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(null, bitmap);
    }

    /**
     * Draws the activity's window into a bitmap and returns a blurred copy of it.
     */
    public static Bitmap getBlurBackgroundDrawer(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap small = Bitmap.createBitmap(Math.max(width / SCALE, 1), Math.max(height / SCALE, 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        return blur(small, RADIUS);
    }

    /**
     * Saves the blurred background as PNG in the app's cache and returns its path.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return save(new File(context.getCacheDir(), "share_bg.png"), bitmap);
    }

    /**
     * Saves the picture to share as PNG in the app's external pictures folder, where other apps
     * can be given it, and returns its path. Null when the bitmap is missing or cannot be written.
     */
    public static String saveShareBitmap(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir("share");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "share");
        }
        return save(new File(dir, "share_" + System.currentTimeMillis() + ".png"), bitmap);
    }

    private static String save(File file, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Box blur, one horizontal and one vertical pass, run twice (close to a gaussian).
     */
    private static Bitmap blur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? src[line * w + k] : src[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int v = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    dst[line * w + i] = v;
                } else {
                    dst[i * w + line] = v;
                }
            }
        }
    }
}
