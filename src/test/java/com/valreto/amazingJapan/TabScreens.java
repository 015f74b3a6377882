/*
 * Launches the app and clicks each bottom tab in turn. After 2 seconds of looper time it measures,
 * lays out and draws the whole window at exactly 480 × 800 pixels into an ARGB bitmap, then writes
 * that bitmap out as a PNG under target. NATIVE graphics mode makes the drawing produce real
 * pixels.
 */
package com.valreto.amazingJapan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of `mvn test`: `mvn -B test -Dtest=TabScreens` starts the app from its launcher intent
 * and writes a picture of each tab's screen to target/tab-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabScreens {
    @Test
    public void writeEachTabScreen() throws Exception {
        Activity main = AppStartTest.launch().get();
        int[] tabs = {R.id.rb_traveling, R.id.rb_eating, R.id.rb_shopping, R.id.rb_mapping};
        // Each name is used only for the file name of the tab at the same index in tabs.
        String[] names = {"travelling", "eating", "metro", "mapping"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The decor view is measured and laid out by hand, so every picture has the same fixed
            // size whatever the default window size is.
            View screen = main.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/tab-" + names[i] + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A non-empty file shows that the compress call actually wrote PNG data.
            assertTrue(file.length() > 0);
        }
    }
}
