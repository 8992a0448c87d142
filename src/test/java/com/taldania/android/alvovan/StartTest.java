/*
 * Checks how the launcher activity starts and shuts down. The first test waits until the loading
 * scene hands over to the game screen, then checks that the assets are loaded, that the main menu
 * is active with the first table sprite, and that it is still active after sixty more frames. The
 * second test opens two game windows and destroys them one after the other.
 */
package com.taldania.android.alvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alvovan.game.LoadingScene;
import app.alvovan.game.MainMenuController;
import app.alvovan.ui.GameResources;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityLoadsThenOpensTheMainMenu() {
        GameDriver driver = GameDriver.start();
        assertTrue(driver.activity.getApplication() instanceof AlvovanApplication);
        assertTrue(driver.screen() instanceof LoadingScene);

        driver.runUntil("the game screen", 10, () -> !(driver.screen() instanceof LoadingScene));
        assertTrue(LoadingScene.assetsLoaded);
        assertTrue(driver.state() instanceof MainMenuController);
        assertEquals(GameResources.tableSprites[0], GameResources.tableBitmap);
        driver.frames(60);
        assertTrue(driver.state() instanceof MainMenuController);
    }

    @Test
    public void twoGameWindowsCloseOneAfterTheOther() {
        GameDriver first = GameDriver.start();
        first.runUntil("the game screen", 10, () -> !(first.screen() instanceof LoadingScene));
        GameDriver second = GameDriver.start();
        second.runUntil("the game screen", 10, () -> !(second.screen() instanceof LoadingScene));
        first.activity.finish();
        first.controller.pause().stop().destroy();
        second.activity.finish();
        second.controller.pause().stop().destroy();
        // Only after both windows are destroyed does the test expect the assets to be marked as
        // not loaded.
        assertFalse(LoadingScene.assetsLoaded);
    }
}
