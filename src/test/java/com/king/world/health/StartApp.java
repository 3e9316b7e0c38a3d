package com.king.world.health;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start command (not a test: it runs only when named with -Dtest=StartApp). Starts the
 * app from StartActivity under Robolectric, pointed at the backend given by -Dbackend=URL, prints the
 * screen it reached and its texts, and writes a PNG of that screen (-Dpng=FILE, target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String backend = System.getProperty("backend");
        if (backend != null && !backend.isEmpty()) {
            AppRunner.useBackend(backend);
        }
        Activity shown = AppRunner.start();
        AppRunner.idle(500);
        View screen = shown.getWindow().getDecorView();
        System.out.println("Reached: " + shown.getClass().getName());
        for (String text : AppRunner.texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }
}
