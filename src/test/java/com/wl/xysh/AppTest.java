package com.wl.xysh;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh backend stand-in on the port the app's base_url names, and the
 * app started from its launcher as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(Uri.parse(app.getString(R.string.base_url)).getPort());
        // A fresh process has a fresh bus: screens of earlier tests must not receive this test's events.
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds, failing after thirty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app from its launcher, refusing it the location, and returns the screen it opens. */
    protected <T extends Activity> T launch() {
        startAnswering(PackageManager.PERMISSION_DENIED);
        return open(nextStarted());
    }

    /** Starts the launcher and gives the user's answer to its request for the location. */
    protected void startAnswering(int answer) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    /** Starts the app as a user who signed in earlier (user id and school stored) would. */
    protected <T extends Activity> T launchAs(int userid) {
        SPUtil.putString(SpKey.KEY_USERID, String.valueOf(userid));
        SPUtil.putString(SpKey.KEY_SCHOOL, backend.users.get(userid).school);
        return launch();
    }

    /** Plays WeChat: delivers its answer to the app's wxapi screen and returns that screen, opened. */
    protected <T extends Activity> T wechatAnswers(BaseResp resp, Class<T> entry) {
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = b;
        MMessageActV2.send(app, args);
        return open(shadowOf(app).getNextStartedActivity());
    }

    /** The backend refuses the next request to a key with the message. */
    protected void refuseNext(String key, String message) throws JSONException {
        backend.next.put(key, new JSONObject().put("code", 1).put("message", message));
    }

    /** The backend answers the next request to a key with success and this data, which lacks what the app reads. */
    protected void garbleNext(String key, Object data) throws JSONException {
        backend.next.put(key, new JSONObject().put("code", 0).put("message", "成功").put("data", data));
    }

    /** The user pulls the screen's list to refresh while the backend refuses it: the message shows, the spinner stops. */
    protected void refusedPullStops(Activity screen, int swipe, String key, String message) throws JSONException {
        SwipeRefreshLayout pull = screen.findViewById(swipe);
        refuseNext(key, message);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) screen).onRefresh();
        waitForToast(message);
        assertFalse(pull.isRefreshing());
    }

    /** Waits until the latest toast says the text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
