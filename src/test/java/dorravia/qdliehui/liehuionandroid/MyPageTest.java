/*
 * Checks the 我的 page and the screens it opens against figures read straight from ShopServer:
 * today's order totals, the unread notice count and printer state, statistics for each preset
 * range and a custom range, the withdrawal form's checks and submission, the notice and member
 * lists, and two help pages. serverTotal builds the expected figures using the same day boundaries
 * as the app's range listener. rows and texts turn lists into comparable text.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.ui.BusinessStatisticsActivity;
import dorravia.qdliehui.liehuionandroid.ui.MemberActivity;
import dorravia.qdliehui.liehuionandroid.ui.MsgActivity;
import dorravia.qdliehui.liehuionandroid.ui.MyActivity;
import dorravia.qdliehui.liehuionandroid.ui.SettingsActivity;
import dorravia.qdliehui.liehuionandroid.ui.WebActivity;
import dorravia.qdliehui.liehuionandroid.ui.WithdrawalsActivity;

public class MyPageTest extends AppTest {

    /**
     * The number of seconds in a day, matching the app's epoch-second times.
     */
    private static final long DAY = 86400;

    /** The server's own shoptotal for the seed shop and the given range (asked directly, not through the app). */
    private JSONObject serverTotal(long time1, long time2) throws Exception {
        // Proxy.NO_PROXY bypasses the http.proxyHost set for the app, so this request goes
        // straight to the server's port.
        URL url = new URL("http://127.0.0.1:" + server.port() + "/?apitype=shoptotal&user_id=1&time1=" + time1 + "&time2=" + time2);
        try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    private static long todayStart() {
        long now = System.currentTimeMillis() / 1000;
        // The last UTC midnight in epoch seconds, computed the way TimeRangeSelectedListener does
        // it.
        return now - now % DAY;
    }

    private static MyActivity myPage() {
        loggedIn();
        MyActivity my = launch(MyActivity.class);
        // A count other than "0" shows that the first load has arrived.
        waitFor("today's figures", () -> !text(my, R.id.countnum).equals("0"));
        return my;
    }

    private static String rows(ListView list) {
        waitFor("list rows", () -> list.getAdapter() != null);
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh from the adapter and its lines are joined by spaces, so
            // each row gives one output line.
            sb.append(texts(adapter.getView(i, null, list)).replace('\n', ' ').trim()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void myPageShowsTodaysFiguresUnreadNoticesAndPrinterState() throws Exception {
        loggedIn();
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity my = controller.get();
        JSONObject today = serverTotal(todayStart(), System.currentTimeMillis() / 1000);
        // The expected figures are asked of the server for today up to now, after the page has
        // started loading.
        waitFor("today's figures", () -> text(my, R.id.amount).equals(today.optString("total")));
        assertEquals(today.getString("count"), text(my, R.id.countnum));
        assertEquals("8", text(my, R.id.countnum)); // seed: 9 orders today, one of them cancelled
        waitFor("unread badge", () -> my.findViewById(R.id.msgnum).getVisibility() == View.VISIBLE);
        assertEquals("2", text(my, R.id.msgnum));
        // The state reads 未连接 while no printer address is set.
        assertEquals("未连接", text(my, R.id.connstr));
        assertFalse(my.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // an order placed after the page opened counts when the page comes back
        server.set("payorder", "104", "addtime", String.valueOf(System.currentTimeMillis() / 1000 + 1));
        // The order is stamped one second ahead of now. After the sleep that time lies in the
        // past, inside today's range when the page reloads.
        Thread.sleep(1100);
        // Pausing and then resuming makes the page load its figures again.
        controller.pause().resume();
        waitFor("new order counted", () -> text(my, R.id.countnum).equals("9"));

        // a printer chosen and Bluetooth on: shown as connected when the page comes back
        AppState.printerAddress = "00:11:22:33:44:55";
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller.pause().resume();
        // 已连接 needs both a printer address and Bluetooth turned on. Turning Bluetooth off alone
        // brings back 未连接.
        assertEquals("已连接", text(my, R.id.connstr));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        controller.pause().resume();
        assertEquals("未连接", text(my, R.id.connstr));
    }

    @Test
    public void statisticsShowTheServersFiguresForEachRangeAndACustomRange() throws Exception {
        MyActivity my = myPage();
        click(my, R.id.detail);
        BusinessStatisticsActivity stats = next(my, BusinessStatisticsActivity.class);
        Spinner spinner = (Spinner) stats.findViewById(R.id.timesel);
        long today = todayStart();
        int[] days = {1, 7, 30};
        // Going from index 2 down to 0 changes the selection every time, since a Spinner only
        // reports a new position. The idle call delivers that report before the query runs.
        for (int i = 2; i >= 0; i--) {
            spinner.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            click(stats, R.id.query);
            // The latest dialog is the query's progress dialog, and its closing marks the reply as
            // shown.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor("figures of range " + spinner.getSelectedItem(), () -> !loading.isShowing());
            // The expected range is built like the listener's: 7 days starts six days before
            // today's midnight.
            JSONObject expected = serverTotal(today - (days[i] - 1) * DAY, System.currentTimeMillis() / 1000);
            assertFigures(stats, expected);
            // preset ranges: the date fields do not open the date dialog
            int shown = ShadowDialog.getShownDialogs().size();
            click(stats, R.id.startdate);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }

        // 自定义: from 7 days ago to 2 days ago, picked in the date dialog
        spinner.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Dates are picked as UTC calendar days, matching the seconds arithmetic of todayStart.
        String from = pickDate(stats, R.id.startdate, (today - 7 * DAY) * 1000, utc);
        String to = pickDate(stats, R.id.enddate, (today - 2 * DAY) * 1000, utc);
        assertEquals(from, text(stats, R.id.startdate));
        assertEquals(to, text(stats, R.id.enddate));
        click(stats, R.id.query);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("custom figures", () -> !loading.isShowing());
        // today - 2 * DAY + DAY - 1 is the last second of the end day. With today at 864000 that
        // is 777599.
        assertFigures(stats, serverTotal(today - 7 * DAY, today - 2 * DAY + DAY - 1));
    }

    /**
     * Opens the date dialog from a field, sets its DatePicker to the UTC date of millis and
     * confirms. It returns that date as yyyy-MM-dd for comparison with the field.
     */
    private static String pickDate(BusinessStatisticsActivity stats, int field, long millis, Calendar utc) {
        click(stats, field);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        utc.setTimeInMillis(millis);
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(
                utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("date dialog closed", () -> !dialog.isShowing());
        // Calendar months start at 0, hence the + 1.
        return String.format("%04d-%02d-%02d", utc.get(Calendar.YEAR), utc.get(Calendar.MONTH) + 1, utc.get(Calendar.DAY_OF_MONTH));
    }

    private static void assertFigures(BusinessStatisticsActivity stats, JSONObject expected) throws Exception {
        String figures = text(stats, R.id.online) + " " + text(stats, R.id.offline) + " "
                + text(stats, R.id.count) + " " + text(stats, R.id.amount);
        // The screen wraps the count as (N单), and the server keeps the offline figure under the
        // key outline.
        assertEquals(expected.getString("online") + " " + expected.getString("outline") + " ("
                + expected.getString("count") + "单) " + expected.getString("total"), figures);
    }

    private static WithdrawalsActivity withdrawals() {
        MyActivity my = myPage();
        // The page reads the balance into Session, so the form is opened only once the balance is
        // set.
        waitFor("balance loaded", () -> Session.balance > 0);
        click(my, R.id.withdrawals);
        WithdrawalsActivity w = next(my, WithdrawalsActivity.class);
        assertEquals("1288.5", text(w, R.id.yue));
        return w;
    }

    @Test
    public void withdrawalFormNamesTheMissingFieldAndKeepsTwoDecimals() {
        WithdrawalsActivity w = withdrawals();
        int[] fields = {R.id.withdrawals_count, R.id.name, R.id.bankno, R.id.phone};
        String[] values = {"100", "张三", "6222020000000000", "13900000001"};
        String[] messages = {"请填写提现金额", "请填写姓名", "请填写银行卡号", "请填写电话"};
        // Each submit names the first field that is still empty, in the order amount, name, card
        // number, phone; that field is then filled.
        for (int i = 0; i < fields.length; i++) {
            click(w, R.id.submit);
            assertEquals(messages[i], toast());
            type(w, fields[i], values[i]);
        }
        assertEquals(0, server.count("withdraw")); // nothing sent yet

        type(w, R.id.withdrawals_count, "100.567");
        // The amount field keeps at most two decimals by cutting rather than rounding: 100.567
        // shows as 100.56.
        assertEquals("100.56", text(w, R.id.withdrawals_count));
        type(w, R.id.withdrawals_count, ".");
        // A lone point gains a leading 0, and a digit typed after a leading 0 is dropped.
        assertEquals("0.", text(w, R.id.withdrawals_count));
        type(w, R.id.withdrawals_count, "05");
        assertEquals("0", text(w, R.id.withdrawals_count));
    }

    @Test
    public void withdrawalIsSubmittedAndLowersTheServersBalance() {
        WithdrawalsActivity w = withdrawals();
        type(w, R.id.name, "张三");
        type(w, R.id.bankno, "6222020000000000");
        type(w, R.id.phone, "13900000001");

        // more than the balance: the server's message, the screen stays
        type(w, R.id.withdrawals_count, "2000");
        click(w, R.id.submit);
        // String.valueOf turns a missing toast into "null", so the check can run before any toast
        // appears.
        waitFor("refusal", () -> String.valueOf(toast()).startsWith("提现金额超过"));
        assertFalse(w.isFinishing());

        type(w, R.id.withdrawals_count, "100.25");
        click(w, R.id.submit);
        waitFor("submitted", w::isFinishing);
        assertEquals("申请提交成功，工作人员将会尽快审核，请您耐心等待", toast());
        // The server's stored balance drops by the amount: 1288.5 - 100.25 = 1188.25.
        assertEquals("1188.25", server.field("user", "1", "cash"));
        // The new record is found by its card number, and then its amount and name are checked.
        String id = server.find("withdraw", "cardnum", "6222020000000000");
        assertEquals("100.25", server.field("withdraw", id, "money"));
        assertEquals("张三", server.field("withdraw", id, "realname"));
    }

    @Test
    public void noticesAreListedAndMarkedRead() {
        loggedIn();
        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity my = controller.get();
        waitFor("unread badge", () -> my.findViewById(R.id.msgnum).getVisibility() == View.VISIBLE);
        click(my, R.id.notify_msg);
        MsgActivity msg = next(my, MsgActivity.class);
        String rows = rows((ListView) msg.findViewById(R.id.msglistView));
        String[] lines = rows.split("\n");
        // There are three notices, and each row starts with its title. The first row also carries
        // its body text.
        assertEquals(rows, 3, lines.length);
        assertTrue(rows, lines[0].startsWith("结算规则调整"));
        assertTrue(rows, lines[0].contains("自下月起，在线支付订单的结算周期调整为T+1。"));
        assertTrue(rows, lines[1].startsWith("五一活动报名"));
        assertTrue(rows, lines[2].startsWith("系统升级通知"));
        // Showing the list flags notices 2 and 3 as read on the server. The wait allows that
        // request to finish after the rows appear.
        waitFor("marked read", () -> "1".equals(server.field("notice", "2", "isread"))
                && "1".equals(server.field("notice", "3", "isread")));

        controller.pause().resume();
        // Once nothing is unread, the badge is GONE rather than just empty.
        waitFor("badge hidden", () -> my.findViewById(R.id.msgnum).getVisibility() == View.GONE);
    }

    @Test
    public void membersAreListedWithTheirPoints() {
        MyActivity my = myPage();
        click(my, R.id.mymem);
        MemberActivity members = next(my, MemberActivity.class);
        // Each member row reads the name, then 积分 and the points, in the order the server lists
        // them.
        assertEquals("张三 积分:1200\n李四 积分:800\n王五 积分:350\n",
                rows((ListView) members.findViewById(R.id.msglistView)));
    }

    @Test
    public void helpPagesFromMyPageAndSettingsShowTheirText() {
        MyActivity my = myPage();
        click(my, R.id.needtoknow);
        WebActivity notice = next(my, WebActivity.class);
        assertEquals("商家须知", text(notice, R.id.soptitle));
        waitFor("merchant notice", () -> text(notice, R.id.sop).contains("1. 请在接到订单后5分钟内接单。"));
        // The text contains no raw <p> tag, so the help text is shown rendered rather than as
        // markup.
        assertFalse(text(notice, R.id.sop).contains("<p>"));

        click(my, R.id.settings);
        SettingsActivity settings = next(my, SettingsActivity.class);
        // The software intro is reached through SettingsActivity rather than from the 我的 page.
        click(settings, R.id.app_intro);
        WebActivity intro = next(settings, WebActivity.class);
        assertEquals("软件介绍", text(intro, R.id.soptitle));
        waitFor("software intro", () -> text(intro, R.id.sop).contains("猎惠商家版帮助商家管理店铺、商品和订单"));
    }
}
