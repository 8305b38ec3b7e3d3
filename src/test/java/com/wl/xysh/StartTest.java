package com.wl.xysh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wl.xysh.activty.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: the start. Also the README's start command, which prints the screen that opens. */
public class StartTest extends AppTest {

    @Test
    public void opensLoginWithoutUser() {
        Activity screen = launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void opensMainForStoredUser() {
        assertTrue(launchAs(1) instanceof MainActivity);
    }

    @Test
    public void saysSoWhenTheServerIsDown() {
        backend.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForToast("网络请求失败");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
