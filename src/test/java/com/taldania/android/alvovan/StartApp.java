package com.taldania.android.alvovan;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.alvovan.game.LoadingScene;

/**
 * Starts the app from its launcher activity and writes what the game screen shows to
 * target/start.png (or the file named by -Dstart.png). Run with: mvn -q test -Dtest=StartApp
 * Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameDriver driver = GameDriver.start();
        driver.runUntil("the game screen", 10, () -> !(driver.screen() instanceof LoadingScene));
        // the menu fades in over half a second
        driver.frames(60);
        // The property overrides the path. Made absolute so the printed path is the full one.
        File file = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect on the output.
            driver.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Game screen (" + driver.state().getClass().getSimpleName() + ") written to " + file);
    }
}
