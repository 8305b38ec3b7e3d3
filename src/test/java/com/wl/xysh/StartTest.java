/*
 * Start-up tests: with no stored user the app opens login, and with stored user 1 it opens the
 * main screen. When the server is down, the start shows a network-failure toast and opens nothing.
 */
package com.wl.xysh;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.wl.xysh.activty.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start. Also the README's start command, which prints the screen that opens. */
public class StartTest extends AppTest {

    @Test
    public void opensLoginWithoutUser() {
        Activity screen = launch();
        // Prints the opening screen's class and its visible texts, one per line, by turning the
        // "|" separators from Views.texts into indented new lines.
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("  " + Views.texts(screen.getWindow().getDecorView()).replace("|", "\n  "));
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void opensMainForStoredUser() {
        assertTrue(launchAs(1) instanceof MainActivity);
    }

    @Test
    public void saysSoWhenTheServerIsDown() {
        backend.stop();
        // The backend is stopped first, so the start request fails even after the permission
        // answer is given.
        startAnswering(PackageManager.PERMISSION_DENIED);
        waitForToast("网络请求失败");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
