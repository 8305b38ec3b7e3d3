/*
 * Robolectric tests of buying points through WeChat Pay. The packages screen lists the backend's
 * packages and highlights the chosen one. Recharge opens PayActivity with that package's id, and
 * the WeChat button makes one backend order. WXPayEntryActivity then turns WeChat's answer into an
 * order check, a toast or the success screen. Both tests use the shared backend, reading its
 * orders and packages and setting order.paid themselves, so the unpaid answer has to be sent
 * before that flag is set. The second test covers an empty or refused package list and the cancel
 * and failure codes.
 */
package com.wl.xysh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wl.xysh.activty.IntegralActivity;
import com.wl.xysh.activty.PaySuccessActivity;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points packages, WeChat Pay, order check, payment success. */
public class PayTest extends AppTest {

    /** From the stored user's main screen, the me tab's rl_5 opens the points packages. */
    private IntegralActivity openPackages() {
        MainActivity main = launchAs(1);
        main.findViewById(R.id.rl_5).performClick();
        return open(nextStarted());
    }

    /**
     * Idles the main looper first so that posted adapter updates and layout have run.
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so calling this
     * before the rows exist fails with a NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView title(View row) {
        return row.findViewById(R.id.tv_title);
    }

    /**
     * Only errCode is set. These tests need only that field to choose between the paid, cancelled
     * and failed paths.
     */
    private static PayResp payResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void buyPointsWithWechatPay() throws Exception {
        IntegralActivity integral = openPackages();
        RecyclerView rv = integral.findViewById(R.id.rv_integral);
        // The backend's four packages have to be bound before any row is read.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("60积分", title(first).getText().toString());
        assertEquals("6.00", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        // The first two rows share a top and the third sits lower, so two packages sit side by
        // side in each line.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(row(rv, 2).getTop() > first.getTop());
        // The selected row's title is white, and the first package starts selected. Clicking the
        // second moves the white title to it and takes it off the first.
        assertEquals(Color.WHITE, title(first).getCurrentTextColor());
        second.performClick();
        assertEquals(Color.WHITE, title(row(rv, 1)).getCurrentTextColor());
        assertFalse(Color.WHITE == title(row(rv, 0)).getCurrentTextColor());
        integral.findViewById(R.id.bt_recharge).performClick();
        Intent payIntent = nextStarted();
        // The recharge intent carries the selected row's package id as a string. The backend order
        // below records it as packageid 2.
        assertEquals("2", payIntent.getStringExtra("id"));

        PayActivity pay = open(payIntent);
        pay.findViewById(R.id.rl_wx).performClick();
        // Tapping WeChat makes exactly one backend order, and the test keeps it for the checks
        // that follow.
        waitFor(() -> backend.orders.size() == 1);
        Backend.Order order = backend.orders.values().iterator().next();
        assertEquals(2, order.packageid);
        // The user is in WeChat while the app hands the order's PayReq over on its own thread.
        Field orderId = PayActivity.class.getDeclaredField("order_id");
        orderId.setAccessible(true);
        waitFor(() -> order.id.equals(get(orderId, pay)));

        // WeChat says paid, but the billing stand-in has no payment: the app says so and stays.
        assertTrue(wechatAnswers(payResp(BaseResp.ErrCode.ERR_OK), WXPayEntryActivity.class).isFinishing());
        waitForToast("订单未支付");
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same ERR_OK answer now passes the order check, and the app moves to
        // PaySuccessActivity.
        order.paid = true; // only the test may mark an order paid
        wechatAnswers(payResp(BaseResp.ErrCode.ERR_OK), WXPayEntryActivity.class);
        Intent successIntent = nextStarted();
        assertEquals(PaySuccessActivity.class.getName(), successIntent.getComponent().getClassName());
        PaySuccessActivity success = open(successIntent);
        // The stored points string is updated on another thread, so the test polls for it instead
        // of reading it once.
        waitFor(() -> "130".equals(SPUtil.getString(SpKey.KEY_JF)));
        success.findViewById(R.id.bt_back).performClick();
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // assertEquals on the whole flag set means back carries these two flags and nothing else,
        // which clears the task under MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }

    /**
     * Turns the checked IllegalAccessException into an AssertionError, so the waitFor lambda needs
     * no try block.
     */
    private static Object get(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noPackagesNoPayScreenAndPayCancelOrFailure() throws Exception {
        backend.packages.clear();
        IntegralActivity integral = openPackages();
        // With no packages, the test waits for the loading dialog to close. Recharge then has
        // nothing selected and must start no screen.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        integral.findViewById(R.id.bt_recharge).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the next "package" request is refused, so reopening the screen meets the failure.
        // The loading dialog must still close.
        refuseNext("package", "网络请求失败"); // the packages can't be had: the loading ends, the user is told
        open(new Intent(app, IntegralActivity.class));
        waitForToast("网络请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // PayActivity is opened straight with package id "1", because the answers below need no
        // order.
        open(new Intent(app, PayActivity.class).putExtra("id", "1"));
        assertTrue(wechatAnswers(payResp(BaseResp.ErrCode.ERR_USER_CANCEL), WXPayEntryActivity.class).isFinishing());
        waitForToast("支付取消");
        assertTrue(wechatAnswers(payResp(BaseResp.ErrCode.ERR_COMM), WXPayEntryActivity.class).isFinishing());
        waitForToast("支付失败");
        // Cancel and ERR_COMM end with a toast alone. No loading dialog is showing, so neither
        // answer led to an order check.
        assertFalse("no order check", ShadowDialog.getLatestDialog().isShowing());
    }
}
