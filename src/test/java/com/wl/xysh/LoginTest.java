/*
 * Drives the login screens under Robolectric: each test clicks real views, then checks the toast,
 * the dialog or the next started intent, and the values saved through SPUtil. Screens are reached
 * in the order the app starts them, taking each intent from nextStarted() and opening it with
 * open(). Records in backend, such as users 1 and 2, are changed before the screen that requests
 * them is launched, and are read back afterwards to see what the app sent. Location and geocoding
 * are faked with Robolectric's LocationManager shadow and with ShanghaiGeocoder.
 */
package com.wl.xysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.wl.xysh.activty.LoginActivity;
import com.wl.xysh.activty.PerfectInfoActivity;
import com.wl.xysh.activty.RegActivity;
import com.wl.xysh.activty.SaveMyInfoActivity;
import com.wl.xysh.activty.WebViewActivity;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, register, complete profile, QQ and WeChat login, logout. */
public class LoginTest extends AppTest {

    /**
     * Toast expected when login or either third-party button is tapped while the agreement icon is
     * off; in that case the screen sends no request.
     */
    private static final String AGREE = "登录前请阅读并同意 用户协议,隐私协议";

    /** The user taps the agreement icon, types name and password and taps 登录. */
    private void login(LoginActivity login, String user, String pas) {
        // The agreement icon is tapped first; without it bt_login stops at the AGREE toast, as
        // loginScreenChecksToggleAndLinks shows.
        login.findViewById(R.id.iv_select).performClick();
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_pas)).setText(pas);
        login.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void passwordLoginThenLogout() {
        // User 1 is the account behind "test"/"123456"; its fields are set before login so that
        // the login reply already carries them.
        Backend.User u = backend.users.get(1);
        u.jf = 7;
        u.headimg = backend.base + "/files/h.png";
        login(launch(), "test", "123456");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The reply is copied into preferences: user id "1", the name, the head image URL, and the
        // 7 set above stored as the string "7".
        assertEquals("1", SPUtil.getString(SpKey.KEY_USERID));
        assertEquals("测试用户", SPUtil.getString(SpKey.KEY_FULLNAME));
        assertEquals(u.headimg, SPUtil.getString(SpKey.KEY_HEADIMG));
        assertEquals("7", SPUtil.getString(SpKey.KEY_JF));
        assertFalse(SPUtil.getBoolean(SpKey.KEY_SING));
        assertEquals("北京大学", SPUtil.getString(SpKey.KEY_SCHOOL));

        MainActivity screen = open(main);
        // Logging out starts LoginActivity with NEW_TASK and CLEAR_TASK, which drops the main
        // screen from the back stack, and it empties the stored user id.
        screen.findViewById(R.id.rl_exit).performClick();
        Intent out = nextStarted();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags());
        assertEquals("", SPUtil.getString(SpKey.KEY_USERID));
        // With the id empty, starting the app again must land on the login screen.
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void loginScreenChecksToggleAndLinks() {
        LoginActivity login = launch();
        View ok = login.findViewById(R.id.bt_login);
        // Each click is checked before the next field is filled, so it fails at exactly one check:
        // the empty name first, then the empty password.
        ok.performClick();
        waitForToast("请输入用户名");
        ((EditText) login.findViewById(R.id.et_user)).setText("test");
        ok.performClick();
        waitForToast("请输入密码");
        ((EditText) login.findViewById(R.id.et_pas)).setText("bad");
        for (int id : new int[]{R.id.bt_login, R.id.iv_qq, R.id.iv_wx}) {
            // Clearing earlier toasts stops the same agreement text from the previous click from
            // satisfying the wait.
            ShadowToast.reset();
            login.findViewById(id).performClick();
            waitForToast(AGREE);
        }
        assertNull("no request, no loading", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());

        ImageView select = login.findViewById(R.id.iv_select);
        // Each tap flips KEY_ISXIEYI and swaps the icon between login_select and login_no_select;
        // the second tap below turns it off again.
        select.performClick();
        assertTrue(SPUtil.getBoolean(SpKey.KEY_ISXIEYI));
        assertEquals(R.mipmap.login_select, shadowOf(select.getDrawable()).getCreatedFromResId());
        // With the agreement on, the password "bad" passes the local checks, and the backend
        // answers with the wrong-credentials toast.
        ok.performClick();
        waitForToast("用户名或密码错误");
        select.performClick();
        assertFalse(SPUtil.getBoolean(SpKey.KEY_ISXIEYI));
        assertEquals(R.mipmap.login_no_select, shadowOf(select.getDrawable()).getCreatedFromResId());

        login.findViewById(R.id.tv_reg).performClick();
        assertEquals(RegActivity.class.getName(), nextStarted().getComponent().getClassName());
        login.findViewById(R.id.tv_yhxy).performClick();
        assertEquals("http://file.example/upload/file/yhxi.html", nextStarted().getStringExtra("url"));
        login.findViewById(R.id.tv_xsxy).performClick();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://file.example/upload/file/ysxy.html", web.getStringExtra("url"));
    }

    /** Waits for the school list, opens the picker behind the row, checks item i and taps 完成. */
    private void pickSchool(Activity screen, int i) {
        // performItemClick with position and id i checks row i of the picker list, and tv_finish
        // then confirms it, so index 1 gives the second school in the adapter's order.
        schoolPicker(screen).performItemClick(null, i, i);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
    }

    /** Waits for the school list and opens the picker behind the row; returns its list. */
    private static ListView schoolPicker(Activity screen) {
        // A one-element array lets the lambda store the dialog, since captured locals must be
        // effectively final.
        Dialog[] picker = new Dialog[1];
        waitFor(() -> {
            // The click is repeated on every poll until a dialog is showing, so a click made
            // before the school list arrives is simply retried.
            screen.findViewById(R.id.rl_school).performClick();
            return (picker[0] = ShadowDialog.getLatestDialog()) != null && picker[0].isShowing();
        });
        // The item list is taken as the first child of the optionspicker view inside the dialog.
        return (ListView) ((ViewGroup) picker[0].findViewById(R.id.optionspicker)).getChildAt(0);
    }

    @Test
    @Config(shadows = LoginTest.ShanghaiGeocoder.class)
    public void startStoresTheLocationAndSchoolsFollowIt() {
        // The location is simulated before the start screen runs, and PERMISSION_GRANTED is passed
        // as the permission answer, so the start screen can read the location.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        startAnswering(PackageManager.PERMISSION_GRANTED);
        LoginActivity login = open(nextStarted());
        // Latitude and longitude come from the simulated Location; province and city come from
        // ShanghaiGeocoder's admin area and locality.
        assertEquals("31.23|121.47|上海市|上海市", String.join("|", SPUtil.getString(SpKey.KEY_LATITUDE),
                SPUtil.getString(SpKey.KEY_LONGITUDE), SPUtil.getString(SpKey.KEY_PROVINCE), SPUtil.getString(SpKey.KEY_CITY)));
        login.findViewById(R.id.tv_reg).performClick();
        ListAdapter schools = schoolPicker(open(nextStarted())).getAdapter();
        StringBuilder order = new StringBuilder();
        // Items are joined with "|" so that the whole order, which this test ties to the saved
        // location, is checked in one assertion.
        for (int i = 0; i < schools.getCount(); i++) order.append(i > 0 ? "|" : "").append(schools.getItem(i));
        assertEquals("复旦大学|浙江大学|南京大学|南开大学|北京大学|清华大学|Harvard University", order.toString());
    }

    /** The device's geocoder, as the host gives it: every place lies in Shanghai. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Ignores its arguments, maxResults included, and returns one Address with the same admin
         * area and locality for any point.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("上海市");
            address.setLocality("上海市");
            return Collections.singletonList(address);
        }
    }

    @Test
    public void registerChecksInOrderThenRegisters() {
        LoginActivity login = launch();
        login.findViewById(R.id.tv_reg).performClick();
        RegActivity reg = open(nextStarted());
        View ok = reg.findViewById(R.id.bt_reg);
        // Each step clicks bt_reg, expects its toast, then fills the named field. Traced: empty
        // name, empty password, empty confirm (then "abd" is typed), "abd" against "abc" giving
        // the mismatch toast (then "abc"), and last the missing school.
        String[][] steps = {{"et_user", "demo", "请输入用户名"}, {"et_pas", "abc", "请输入密码"},
                {"et_pas_1", "abd", "请输入确认密码"}, {"et_pas_1", "abc", "俩次密码输入不一致"}, {null, null, "请选择学校"}};
        for (String[] step : steps) {
            ok.performClick();
            waitForToast(step[2]);
            if (step[0] != null) {
                // The view id is looked up by name so that the table can hold field names as
                // strings.
                int id = reg.getResources().getIdentifier(step[0], "id", reg.getPackageName());
                ((EditText) reg.findViewById(id)).setText(step[1]);
            }
        }
        pickSchool(reg, 1);
        assertEquals("清华大学", ((TextView) reg.findViewById(R.id.tv_school)).getText().toString());
        // "demo" already exists (it is user 2's login in the profile tests), so the first complete
        // form is refused; "newbie" then registers.
        ok.performClick();
        waitForToast("用户名已存在");

        ((EditText) reg.findViewById(R.id.et_user)).setText("newbie");
        ok.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.User u = backend.users.get(Integer.parseInt(SPUtil.getString(SpKey.KEY_USERID)));
        assertEquals("newbie", u.username);
        assertEquals("清华大学", u.school);
        assertEquals("清华大学", SPUtil.getString(SpKey.KEY_SCHOOL));
        assertEquals("newbie", SPUtil.getString(SpKey.KEY_FULLNAME));
    }

    /** Taps the row, types the text in SaveMyInfoActivity, taps bt_ok and hands its result back. */
    private void edit(PerfectInfoActivity perfect, int row, int type, String text) {
        // The "type" extra tells SaveMyInfoActivity which field it edits; here 1 is the mobile row
        // and 6 the real name.
        perfect.findViewById(row).performClick();
        Intent started = nextStarted();
        assertEquals(type, started.getIntExtra("type", 0));
        SaveMyInfoActivity editor = open(started);
        editor.findViewById(R.id.bt_ok).performClick();
        waitForToast("请输入内容");
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        editor.findViewById(R.id.bt_ok).performClick();
        assertTrue(editor.isFinishing());
        // Robolectric does not return a finished activity's result by itself, so the editor's
        // result code and intent are handed to the profile screen here.
        shadowOf(perfect).receiveResult(started, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
    }

    @Test
    public void loginWithoutSchoolCompletesProfile() {
        // An empty school on user 2 makes login stop at the complete-profile screen with its
        // toast.
        backend.users.get(2).school = "";
        login(launch(), "demo", "123456");
        waitForToast("请完善信息");
        PerfectInfoActivity perfect = open(nextStarted());
        View save = perfect.findViewById(R.id.bt_send);
        // Save checks run in order: mobile present, mobile format ("12345678901" refused,
        // "13812345678" accepted), real name, school; each failure is seen before its field is
        // filled.
        save.performClick();
        waitForToast("请输入手机号码");
        edit(perfect, R.id.rl_mobile, 1, "12345678901");
        save.performClick();
        waitForToast("请输入正确格式手机号");
        edit(perfect, R.id.rl_mobile, 1, "13812345678");
        save.performClick();
        waitForToast("真实姓名");
        edit(perfect, R.id.rl_realname, 6, "王小明");
        assertEquals("王小明", ((TextView) perfect.findViewById(R.id.tv_realname)).getText().toString());
        save.performClick();
        waitForToast("请选择学校");
        pickSchool(perfect, 2);
        save.performClick();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.User u = backend.users.get(2);
        assertEquals("13812345678", u.mobile);
        assertEquals("王小明", u.realname);
        assertEquals("复旦大学", u.school);
        // Polled rather than read once, because the saved school may be stored after MainActivity
        // is started.
        waitFor(() -> "复旦大学".equals(SPUtil.getString(SpKey.KEY_SCHOOL)));
    }

    @Test
    public void brokenSchoolListStillLetsTheProfileBeSaved() throws Exception {
        backend.users.get(2).school = "";
        // garbleNext is given an empty JSONObject for localschool; the profile screen then shows
        // its no-school text, and the save still goes through without a school.
        garbleNext("localschool", new JSONObject());
        login(launch(), "demo", "123456");
        PerfectInfoActivity perfect = open(nextStarted());
        TextView school = perfect.findViewById(R.id.tv_school);
        waitFor(() -> school.getText().toString().equals("暂无学校信息"));
        edit(perfect, R.id.rl_mobile, 1, "13812345678");
        edit(perfect, R.id.rl_realname, 6, "王小明");
        perfect.findViewById(R.id.bt_send).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("王小明", backend.users.get(2).realname);
    }

    @Test
    public void qqLogin() {
        LoginActivity login = launch();
        login.findViewById(R.id.iv_select).performClick();
        login.findViewById(R.id.iv_qq).performClick();
        Intent qq = nextStarted();
        // After the agreement, iv_qq starts the auth action for a result with request code 11101;
        // the answer intent carries the openid, token, expiry, nickname and head URL.
        assertEquals("com.tencent.qq.action.AUTH", qq.getAction());
        assertEquals(11101, shadowOf(login).getNextStartedActivityForResult().requestCode);
        Intent answer = new Intent().putExtra("openid", "QQ0001").putExtra("access_token", "tok")
                .putExtra("expires_in", "7776000").putExtra("nickname", "小企鹅")
                .putExtra("figureurl_qq_2", "http://q.example/head.png");
        // The result creates a third-party user: thirdType "1", the openid as account, the
        // nickname as full name and the head URL; PerfectInfoActivity is then started.
        shadowOf(login).receiveResult(qq, Activity.RESULT_OK, answer);

        assertEquals(PerfectInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        Backend.User u = backend.users.get(Integer.parseInt(SPUtil.getString(SpKey.KEY_USERID)));
        assertEquals("1", u.thirdType);
        assertEquals("QQ0001", u.thirdAccount);
        assertEquals("小企鹅", u.fullname);
        assertEquals("http://q.example/head.png", u.headimg);
    }

    @Test
    public void wechatLogin() {
        LoginActivity login = launch();
        login.findViewById(R.id.iv_select).performClick();
        login.findViewById(R.id.iv_wx).performClick();
        // With no client installed, iv_wx only shows this toast; the SendAuth responses below go
        // to WXEntryActivity through wechatAnswers.
        waitForToast("您的设备未安装微信客户端");

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled response only finishes the entry screen; the user count checked at the end
        // shows that no user was made.
        assertTrue(wechatAnswers(cancel, WXEntryActivity.class).isFinishing());

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wxcode1";
        // Code "wxcode1" becomes account "openid-wxcode1" with thirdType "2" and the nickname that
        // backend.wx holds for that code.
        WXEntryActivity entry = wechatAnswers(ok, WXEntryActivity.class);
        assertEquals(PerfectInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(entry.isFinishing());
        Backend.User u = backend.users.get(Integer.parseInt(SPUtil.getString(SpKey.KEY_USERID)));
        assertEquals("2", u.thirdType);
        assertEquals("openid-wxcode1", u.thirdAccount);
        assertEquals(backend.wx.get("wxcode1").nickname, u.fullname);
        assertEquals("one new user", 3, backend.users.size());
    }
}
