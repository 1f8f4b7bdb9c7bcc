/*
 * Launches MainActivity, draws its laid-out window into a bitmap, and writes that bitmap as a PNG,
 * printing the file's absolute path. Native graphics mode makes draw() produce real pixels.
 */
package dev.pages.drinkup.twa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: opens MainActivity as Android does and writes the screen to target/drinkup.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test public void start() throws Exception {
        Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        // setup() has laid the window out, so width and height are non-zero; createBitmap throws
        // on zero.
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bmp));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder is absent.
        File f = new File("target/drinkup.png");
        // PNG is lossless, so the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream(f)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println(f.getAbsolutePath());
    }
}
