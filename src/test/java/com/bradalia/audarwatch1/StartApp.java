/*
 * Launches the app, lets its first replies arrive, then draws the launcher screen's window into a
 * bitmap of the same size. Every dialog still showing is painted over it, aligned to the bottom
 * edge. The visible texts of the screen and dialogs are collected with AppRunner.texts. The image
 * is written as a PNG to the path in the "screenshot" system property, or to target/screen.png,
 * and the screen's class and texts are printed.
 */
package com.bradalia.audarwatch1;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as its host would (see README, "Start"): the watch server stand-in, then the
 * launcher activity; writes a screenshot of the screen the app shows and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppRunner.launch();
        AppRunner.settle(3000); // for the first replies
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        StringBuilder texts = new StringBuilder(AppRunner.texts(root));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were shown earlier and closed, and those are
            // skipped.
            if (!dialog.isShowing()) continue;
            View decor = dialog.getWindow().getDecorView();
            canvas.save();
            // The shift puts the dialog's bottom edge on the screen's bottom edge: a 1920-pixel
            // root and a 600-pixel dialog give a shift of 1320.
            canvas.translate(0, root.getHeight() - decor.getHeight());
            decor.draw(canvas);
            canvas.restore();
            texts.append(AppRunner.texts(decor));
        }
        File file = new File(System.getProperty("screenshot", "target/screen.png"));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (screenshot: " + file + ")");
        System.out.print(texts);
    }
}
