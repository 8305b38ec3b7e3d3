/*
 * Runs the main screen and its me tab as user 1 through launchAs(1), polling with waitFor for
 * anything that a server reply fills in. Settings on backend (upload flags, latest version, forced
 * upgrade, ledger entries) are set before launch, since the main screen requests them as it
 * starts. Checks read preferences through SPUtil, views through the Views helpers, and started
 * intents and services through Robolectric shadows; the upgrade tests run the recorded
 * UpdateService intent by hand with Robolectric.buildService.
 */
package com.wl.xysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.wl.xysh.activty.*;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.service.UpdateService;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.view.AppAlertView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

import static com.wl.xysh.Views.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, daily sign-in, upgrade, switch school, me tab, account statement. */
public class MainTest extends AppTest {

    @Test
    public void mainScreen() {
        SPUtil.putString(SpKey.KEY_FULLNAME, "测试用户");
        SPUtil.putString(SpKey.KEY_HEADIMG, backend.base + "/files/banner-1.png");
        backend.articleUpload = "0";
        backend.commentShow = "0";
        MainActivity main = launchAs(1);
        // KEY_UPLOAD is polled because it is written once the reply arrives, with the "0" set on
        // backend above; KEY_COMMENTSHOW follows commentShow in the same way.
        waitFor(() -> "0".equals(SPUtil.getString(SpKey.KEY_UPLOAD)));
        assertEquals("1", SPUtil.getString(SpKey.KEY_COMMENTUPLOAD));
        assertEquals("0", SPUtil.getString(SpKey.KEY_COMMENTSHOW));
        assertEquals("测试用户", text(main, R.id.tv_head));
        // The head icon is polled until it is no longer the tx placeholder, that is, until the
        // image from KEY_HEADIMG has loaded.
        waitFor(() -> icon(main.getWindow().getDecorView(), R.id.iv_head) != R.mipmap.tx);
        CommonTabLayout tabs = main.findViewById(R.id.common_tab);
        ViewPager pager = main.findViewById(R.id.vp_main);
        View toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < 2; i++) { // below its icon, the title has the room of its letters in the tab bar
            TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
            assertTrue(title.getHeight() >= title.getTextSize() && title.getBottom() <= tabs.getHeight());
        }
        // Tabs and pager are linked both ways: tapping tab 1 turns the pager and hides the
        // toolbar, and turning the pager back to 0 selects tab 0 and shows the toolbar.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, toolbar.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertOpens(main.findViewById(R.id.rl_mmessage), MyInfoActivity.class, null);
        assertOpens(main.findViewById(R.id.iv_head), MyInfoActivity.class, null);
        assertOpens(main.findViewById(R.id.rl_account), AccountActivity.class, null);
    }

    @Test
    public void dailySignIn() {
        MainActivity main = launchAs(1);
        main.findViewById(R.id.tv_sign).performClick();
        // A first sign-in leaves user 1's backend value at 5; a second tap on the same day is
        // refused, and the value stays 5.
        waitForToast("签到成功");
        assertEquals(5, backend.users.get(1).jf);
        main.findViewById(R.id.tv_sign).performClick();
        waitForToast("今天已经签到过了");
        assertEquals(5, backend.users.get(1).jf);
        // the server has no newer version: no upgrade dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof AppAlertView);
    }

    @Test
    public void upgrade() throws Exception {
        // A latest version of 2 makes the server report a newer version, so an AppAlertView offers
        // the upgrade.
        backend.latestVersion = 2;
        launchAs(1);
        AppAlertView alert = waitForAlert();
        assertEquals(backend.upgradeContent, texts(alert.findViewById(R.id.tv_message)));
        assertEquals("取消", texts(alert.findViewById(R.id.tv_cancel)));
        assertEquals("升级", texts(alert.findViewById(R.id.tv_ok)));
        alert.findViewById(R.id.tv_ok).performClick();
        assertFalse(alert.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在下载", texts(loading.findViewById(R.id.tv_message)));
        // Robolectric records the started service without running it; the intent's url extra names
        // the apk on the backend.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(backend.base + "/files/app.apk", service.getStringExtra("url"));
        // The service is created and started with flags 0 and start id 1. Once the download ends,
        // the loading dialog closes and an install intent is started whose data file must hold the
        // backend's bytes.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitFor(() -> !loading.isShowing());
        Intent install = nextStarted();
        assertArrayEquals(backend.files.get("app.apk"), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void upgradeMustAndFailedDownload() {
        backend.latestVersion = 2;
        backend.upgradeMust = true;
        launchAs(1);
        AppAlertView alert = waitForAlert();
        // A forced upgrade hides the cancel button, leaving tv_ok as the visible choice.
        assertEquals(View.GONE, alert.findViewById(R.id.tv_cancel).getVisibility());
        alert.findViewById(R.id.tv_ok).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        Intent service = shadowOf(app).getNextStartedService();
        // The url is swapped for missing.apk, and the test expects the download to fail with a
        // toast and the loading dialog to close.
        service.putExtra("url", backend.base + "/files/missing.apk");
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        waitForToast("下载失败");
        assertFalse(loading.isShowing());
        // a main screen that is closed listens no more
        Intent done = new Intent("com.accel.video.action.downcomplete");
        // Receivers for the finished-download action are counted before a second MainActivity is
        // built and destroyed; an equal count afterwards shows that it unregistered what it
        // registered.
        int listening = shadowOf(app).getReceiversForIntent(done).size();
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(listening, shadowOf(app).getReceiversForIntent(done).size());
    }

    @Test
    public void switchSchool() {
        MainActivity main = launchAs(1);
        main.findViewById(R.id.tv_location).performClick();
        Activity school = open(nextStarted());
        RecyclerView rv = school.findViewById(R.id.rv_school);
        waitFor(() -> rv.getAdapter().getItemCount() == 7);
        row(rv, 0);
        assertEquals("B|北京大学|F|复旦大学|H|Harvard University|N|南京大学|南开大学|Q|清华大学|Z|浙江大学", texts(rv));
        // Position 5 is clicked; the school it holds is saved to KEY_SCHOOL, and the list screen
        // finishes.
        row(rv, 5).performClick();
        assertEquals("清华大学", SPUtil.getString(SpKey.KEY_SCHOOL));
        assertTrue(school.isFinishing());
        // onResume is called by hand because the test does not bring the main screen back to the
        // front; the location label is checked after it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals("清华大学", text(main, R.id.tv_location));
    }

    @Test
    public void meTab() {
        SPUtil.putString(SpKey.KEY_FULLNAME, "测试用户");
        SPUtil.putString(SpKey.KEY_HEADIMG, backend.base + "/files/banner-1.png");
        // With KEY_UPDATAUSERINFO set to true, the me tab fetches user 1 again; the flag is
        // cleared, and the new name and head URL replace the stored ones.
        SPUtil.putBoolean(SpKey.KEY_UPDATAUSERINFO, true);
        backend.users.get(1).fullname = "新名字";
        backend.users.get(1).headimg = backend.base + "/files/banner-2.png";
        View me = Views.me(launchAs(1));
        waitFor(() -> !SPUtil.getBoolean(SpKey.KEY_UPDATAUSERINFO));
        assertEquals("新名字", SPUtil.getString(SpKey.KEY_FULLNAME));
        assertEquals(backend.users.get(1).headimg, SPUtil.getString(SpKey.KEY_HEADIMG));
        waitFor(() -> icon(me, R.id.iv_tx) != R.mipmap.tx);
        assertEquals("新名字", texts(me.findViewById(R.id.tv_name)));
        // Parallel arrays: the row at i must open screens[i] with "type" extra types[i], null
        // meaning no such extra; three rows share MypraiseActivity and differ only in type.
        int[] rows = {R.id.rl_1, R.id.rl_mypraise, R.id.rl_4, R.id.rl_3, R.id.rl_5, R.id.iv_tx, R.id.rl_above, R.id.rl_feedback};
        Class<?>[] screens = {MypraiseActivity.class, MypraiseActivity.class, MypraiseActivity.class, MyCommentActivity.class,
                IntegralActivity.class, MyInfoActivity.class, AboveActivity.class, FeedbackActivity.class};
        String[] types = {"1", "2", "3", null, null, null, null, "2"};
        for (int i = 0; i < rows.length; i++) assertOpens(me.findViewById(rows[i]), screens[i], types[i]);
    }

    @Test
    public void accountStatement() {
        // Two entries fall in the current month and one in an earlier fixed month, so the month
        // filter decides which of them show.
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        String day = month + "-01 08:00:00";
        entry(5, "签到", day);
        entry(-1, "阅读资料", day);
        entry(130, "积分充值", "2020-03-15 10:00:00");
        launchAs(1).findViewById(R.id.rl_account).performClick();
        Activity account = open(nextStarted());
        RecyclerView rv = account.findViewById(R.id.rv_account);
        // The current month's summary counts the -1 as expense 1 and the +5 as income 5; the other
        // month's 130 is left out.
        waitFor(() -> text(account, R.id.tv_message).equals("支出：1  收入：5"));
        assertEquals(month, text(account, R.id.tv_data));
        row(rv, 0);
        assertEquals("阅读资料|" + day + "|-1|签到|" + day + "|+5", texts(rv));
        pickMonth(account, 2020, 3);
        assertEquals("2020-03", text(account, R.id.tv_data));
        waitFor(() -> text(account, R.id.tv_message).equals("支出：0  收入：130"));
        row(rv, 0);
        assertEquals("积分充值|2020-03-15 10:00:00|+130", texts(rv));
        // A month with no entries gives zero totals and the empty-list row.
        pickMonth(account, 2020, 4);
        waitFor(() -> text(account, R.id.tv_message).equals("支出：0  收入：0"));
        row(rv, 0);
        assertEquals("暂无数据", texts(rv));
    }

    private void assertOpens(View view, Class<?> screen, String type) {
        view.performClick();
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // getStringExtra returns null when the extra is absent, so a null type asserts that none
        // was sent.
        assertEquals(type, next.getStringExtra("type"));
    }

    private static AppAlertView waitForAlert() {
        AppAlertView[] alert = new AppAlertView[1];
        // Scans every shown dialog and keeps the last one that is a showing AppAlertView; the
        // array lets the lambda hand it out.
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AppAlertView && d.isShowing()) alert[0] = (AppAlertView) d;
            return alert[0] != null;
        });
        return alert[0];
    }

    /**
     * Adds a ledger entry for user 1; changenum is signed, and negative amounts are counted as
     * expense in the statement.
     */
    private void entry(int n, String type, String time) {
        Backend.Entry e = new Backend.Entry();
        e.userid = 1;
        e.changenum = n;
        e.type = type;
        e.createtime = time;
        backend.ledger.add(e);
    }

    /** Opens the month picker, turns its wheels to the month and confirms. */
    private static void pickMonth(Activity account, int year, int month) {
        account.findViewById(R.id.rl_data).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first NumberPicker holds the year and the second the month; the confirm button is
        // found by its text, not by an id.
        all(picker, NumberPicker.class).get(0).setValue(year);
        all(picker, NumberPicker.class).get(1).setValue(month);
        for (TextView t : all(picker, TextView.class)) if (t.getText().toString().equals("确定")) t.performClick();
    }
}
