package com.prisavan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.LocalServer;

/**
 * The start command (README), not a test of the suite: starts the local server, launches the app from
 * its launcher, lets it settle and prints the screen in front with its visible texts, and writes a
 * PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * NATIVE graphics mode is what makes draw() paint real pixels into the bitmap.
     */
    @Test
    public void start() throws Exception {
        System.out.println("server: " + AppRunner.startServer());
        AppRunner runner = new AppRunner();
        Activity front = runner.launch();
        System.out.println("in front: " + (front == null ? "nothing" : front.getClass().getName()));
        for (String text : runner.visibleTexts()) {
            System.out.println("  " + text);
        }
        if (front != null) {
            View root = front.getWindow().getDecorView();
            // A screen that was never laid out has zero size, and createBitmap rejects zero
            // dimensions.
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // The path is relative to the working directory; the target folder has to exist.
                try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: target/screen.png");
            }
        }
        // Stopped here because this class has no @After.
        LocalServer.stop();
    }
}
