/*
 * Launches the app through App.launch and renders the home screen's decor view into an ARGB bitmap
 * at the configured 360x640 dp xhdpi size. It saves that bitmap as a PNG, then prints the backend
 * URL, the file path and every non-empty visible text in tree order.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric as the host starts the app from its launcher, against
 * the backend's replacement on loopback, writes a PNG of the screen and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity home = App.launch();
        // A condition that is already true makes waitUntil idle the main looper once and return,
        // so posted layout work runs before drawing.
        App.waitUntil(() -> true);
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The screen.png system property chooses the file, defaulting to target/screen.png.
        File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Backend: " + App.backend.baseUrl());
        System.out.println("Screen of " + home.getClass().getSimpleName() + ": " + png);
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A hidden view cuts off its whole subtree, so texts inside a gone layout are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
