/*
 * Drives the order-management screen and the order detail screen under Robolectric. The tests
 * check tab rows, paging, search, and the accept, deliver and refund buttons against the test
 * server's stored order records. Each tab's XListView is reached by reflection, and row views are
 * rebuilt from its adapter. Adapter change notifications are counted to notice a load that adds no
 * rows. Most tests first call openOrders, which logs in, launches the screen and waits until each
 * of the three tabs holds its first ten rows. Tab 1 is all orders, tab 2 pending and tab 3 done.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import dorravia.qdliehui.liehuionandroid.ui.MainActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderInfoActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderManageActivity;
import dorravia.qdliehui.liehuionandroid.widget.XListView;

public class OrderTest extends AppTest {
    /**
     * Status texts a row in tab 2 may show; DONE below lists those allowed in tab 3.
     */
    private static final List<String> PENDING = Arrays.asList("等待接单", "等待派送", "申请退款中", "货到付款待接单");
    private static final List<String> DONE = Arrays.asList("订单派送中", "已退款", "订单已完成", "已取消");

    @Test
    public void tabsListTheirOrdersAndLoadMoreAddsPagesUntilTheEnd() {
        OrderManageActivity orders = openOrders();
        XListView all = list(orders, 1);
        View newest = rows(all).get(0);
        // Newest order comes first: row 0 of the all tab is order 126, with its count, price and
        // status.
        assertEquals("126", text(newest, R.id.order_id));
        assertEquals("货到付款待接单", text(newest, R.id.order_status));
        assertEquals("3个商品", text(newest, R.id.order_count));
        assertEquals("￥63.0", text(newest, R.id.order_price));
        // The server keeps addtime in seconds; times 1000 gives the milliseconds Date needs,
        // formatted with the pattern the row is expected to use.
        long at = Long.parseLong(server.field("payorder", "126", "addtime")) * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)), text(newest, R.id.order_time));
        for (View row : rows(list(orders, 2))) {
            assertTrue(text(row, R.id.order_status), PENDING.contains(text(row, R.id.order_status)));
        }
        for (View row : rows(list(orders, 3))) {
            assertTrue(text(row, R.id.order_status), DONE.contains(text(row, R.id.order_status)));
        }

        // Scrolls to position 8 before loading more, so the check below can see whether the first
        // visible position survives the append.
        all.setSelection(8);
        idleFor(100);
        int shown = all.getFirstVisiblePosition();
        loadMore(all);
        // Pages hold ten rows: one load more gives 20, and 28 after the next means the third page
        // had only 8.
        waitFor("page 2", () -> rows(all).size() == 20);
        idleFor(100);
        assertTrue("the list stays where it was scrolled to", shown > 0 && all.getFirstVisiblePosition() == shown);
        loadMore(all);
        waitFor("page 3", () -> rows(all).size() == 28);
        // The done tab starts with 10 rows, and its second page brings 2 more, for 12.
        XListView done = list(orders, 3);
        loadMore(done);
        waitFor("done page 2", () -> rows(done).size() == 12);
        // A page past the end adds no rows, so the row count cannot show it arrived; the observer
        // counts one change for the load starting and one for the empty page landing.
        AtomicInteger changes = changes(done);
        loadMore(done);
        waitFor("the empty page past the end", () -> changes.get() == 2);
        // The empty page leaves the 12 rows as they were.
        assertEquals(12, rows(done).size());
    }

    @Test
    public void searchShowsTheOrderWithThatNumberInTheCurrentTab() {
        OrderManageActivity orders = openOrders();
        // The search button reveals the top_search bar.
        click(orders, R.id.search_button);
        assertEquals(View.VISIBLE, orders.findViewById(R.id.top_search).getVisibility());
        // The full order number is typed, while the row shows the short id, e.g. 2016000107
        // becomes row "107".
        type(orders, R.id.et_search, "2016000107");
        click(orders, R.id.search);
        waitFor("search in all", () -> ids(list(orders, 1)).equals(Arrays.asList("107")));

        // Switching tabs makes the next search fill list 2 rather than list 1.
        click(orders, R.id.text2);
        type(orders, R.id.et_search, "2016000115");
        click(orders, R.id.search);
        waitFor("search in pending", () -> ids(list(orders, 2)).equals(Arrays.asList("115")));
        // Order 118 is not pending, so this search clears list 2 and then reloads it empty; the
        // second change marks the reply.
        type(orders, R.id.et_search, "2016000118");
        AtomicInteger changes = changes(list(orders, 2));
        click(orders, R.id.search);
        waitFor("a done order is not pending", () -> changes.get() == 2);
        assertEquals(Arrays.asList(), ids(list(orders, 2)));
        // The all tab still holds its own earlier result, since a search only touches the current
        // tab.
        assertEquals(Arrays.asList("107"), ids(list(orders, 1)));

        // search_cancle hides the bar again.
        click(orders, R.id.search_cancle);
        assertEquals(View.GONE, orders.findViewById(R.id.top_search).getVisibility());
    }

    @Test
    public void searchBeforeTheFirstPagesArriveStillSearches() {
        loggedIn();
        // A one-element array carries the activity created inside the block to the lambda below.
        OrderManageActivity[] orders = new OrderManageActivity[1];
        synchronized (server) { // holds the server's replies back
            // Launch, typing and search all happen here, so the search request goes out before any
            // first-page reply is delivered.
            orders[0] = launch(OrderManageActivity.class);
            type(orders[0], R.id.et_search, "2016000107");
            click(orders[0], R.id.search);
        }
        waitFor("search result", () -> ids(list(orders[0], 1)).contains("107"));
    }

    @Test
    public void rowButtonsAcceptDeliverAndRefundAndShowTheServersRefusal() {
        OrderManageActivity orders = openOrders();
        XListView pending = list(orders, 2);
        // Order 101's button reads 接单; the server moves the status to 2 on accept, 3 on delivery
        // and 5 on refund.
        assertEquals("接单", text(row(pending, "101"), R.id.order_op));
        row(pending, "101").findViewById(R.id.order_op).performClick();
        waitFor("accepted", () -> text(row(pending, "101"), R.id.order_status).equals("等待派送"));
        assertEquals("操作成功", toast());
        assertEquals("2", server.field("payorder", "101", "status"));
        assertEquals("派送", text(row(pending, "101"), R.id.order_op));
        row(pending, "101").findViewById(R.id.order_op).performClick();
        waitFor("delivered", () -> text(row(pending, "101"), R.id.order_status).equals("订单派送中"));
        assertEquals("3", server.field("payorder", "101", "status"));
        // Once delivering, the row hides its button.
        assertEquals(View.GONE, row(pending, "101").findViewById(R.id.order_op).getVisibility());
        // Order 115 awaits a refund, so its button agrees to it.
        assertEquals("同意退款", text(row(pending, "115"), R.id.order_op));
        row(pending, "115").findViewById(R.id.order_op).performClick();
        waitFor("refunded", () -> text(row(pending, "115"), R.id.order_status).equals("已退款"));
        assertEquals("5", server.field("payorder", "115", "status"));
        // Order 126 is cash on delivery awaiting acceptance; its button accepts it, moving it to
        // status 2 like 101.
        row(pending, "126").findViewById(R.id.order_op).performClick();
        waitFor("cash on delivery accepted", () -> text(row(pending, "126"), R.id.order_status).equals("等待派送"));
        assertEquals("2", server.field("payorder", "126", "status"));

        // the all tab still shows 101 waiting: the server refuses, the row keeps its state
        XListView all = list(orders, 1);
        row(all, "101").findViewById(R.id.order_op).performClick();
        waitFor("refusal", () -> "订单当前状态不能进行此操作".equals(toast()));
        assertEquals("等待接单", text(row(all, "101"), R.id.order_status));
        // The refused request leaves the server at status 3 from the delivery above.
        assertEquals("3", server.field("payorder", "101", "status"));
    }

    @Test
    public void detailShowsTheOrderAndItsButtonAcceptsDeliversAndRefunds() {
        OrderManageActivity orders = openOrders();
        OrderInfoActivity info = openDetail(orders, "101");
        long at = Long.parseLong(server.field("payorder", "101", "addtime")) * 1000;
        // Each expected piece below is a label and its value, each followed by a newline, as the
        // screen's text is gathered.
        String screen = texts(info.getWindow().getDecorView());
        for (String shown : new String[] {"联系人\n张三\n", "订单号\n2016000101\n",
                "下单时间\n" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)) + "\n",
                "电话\n13900000001\n", "地址\n山东省青岛市市南区东海西路15号\n", "配送方式\n商家配送\n",
                "共4件商品\n￥47\n", "配送费\n￥5.0\n", "优惠\n￥4.0\n", "送达时间\n尽快送达\n", "支付方式\n在线支付\n"}) {
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }
        // Items list each dish's name, quantity and price in that order.
        assertEquals("扬州炒饭\n×2\n￥18.0\n可乐\n×2\n￥3.0\n", texts(info.findViewById(R.id.items)));

        // The finish button steps through accept, then deliver, then 返回, which closes the detail
        // and starts MainActivity.
        assertEquals("接单", text(info, R.id.finish));
        click(info, R.id.finish);
        waitFor("accepted", () -> text(info, R.id.finish).equals("派送"));
        assertEquals("2", server.field("payorder", "101", "status"));
        click(info, R.id.finish);
        waitFor("delivered", () -> text(info, R.id.finish).equals("返回"));
        assertEquals("3", server.field("payorder", "101", "status"));
        click(info, R.id.finish);
        assertTrue(info.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        OrderInfoActivity refund = openDetail(orders, "115");
        assertTrue(texts(refund.getWindow().getDecorView()).contains("退款原因\n菜品送错了\n"));
        assertEquals("同意退款", text(refund, R.id.finish));
        click(refund, R.id.finish);
        // The negative button cancels the confirmation, so the status stays at 4 and no refund is
        // sent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertEquals("4", server.field("payorder", "115", "status"));
        click(refund, R.id.finish);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认同意退款吗？", shadowOf(confirm).getMessage().toString());
        // Only the positive button of the second confirmation sends the refund.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("refunded", () -> text(refund, R.id.finish).equals("返回"));
        assertEquals("5", server.field("payorder", "115", "status"));
        // The dialog shown while the request ran is no longer showing.
        assertFalse("no request dialog left", ShadowDialog.getLatestDialog().isShowing());

        // accepted from the list meanwhile: the detail's stale 接单 is refused and stays
        OrderInfoActivity stale = openDetail(orders, "102");
        // Accepting 102 from the pending list changes the server status while the open detail
        // still offers 接单.
        row(list(orders, 2), "102").findViewById(R.id.order_op).performClick();
        waitFor("accepted in the list", () -> "2".equals(server.field("payorder", "102", "status")));
        click(stale, R.id.finish);
        waitFor("refusal", () -> "订单当前状态不能进行此操作".equals(toast()));
        // After the refusal the button text stays as it was.
        assertEquals("接单", text(stale, R.id.finish));
    }

    /**
     * Logs in, launches the screen and returns once every tab shows a full first page of ten rows.
     */
    private OrderManageActivity openOrders() {
        loggedIn();
        OrderManageActivity orders = launch(OrderManageActivity.class);
        waitFor("three tabs", () -> rows(list(orders, 1)).size() == 10 && rows(list(orders, 2)).size() == 10
                && rows(list(orders, 3)).size() == 10);
        return orders;
    }

    /** Taps the order's row in the pending tab, as the shop owner does, and opens the detail it starts. */
    private OrderInfoActivity openDetail(OrderManageActivity orders, String id) {
        // Reads tab 2, whatever the local name; if no row carries the id nothing is clicked.
        XListView all = list(orders, 2);
        List<View> rows = rows(all);
        for (int i = 0; i < rows.size(); i++) {
            if (text(rows.get(i), R.id.order_id).equals(id)) {
                // The position passed counts the list's header views, while the id is the row's
                // index among orders.
                all.performItemClick(rows.get(i), i + all.getHeaderViewsCount(), i);
            }
        }
        OrderInfoActivity info = next(orders, OrderInfoActivity.class);
        // The detail is taken as filled once the order-number field has text.
        waitFor("detail", () -> text(info, R.id.ono).length() > 0);
        return info;
    }

    /**
     * Reads the activity's listPage1, listPage2 or listPage3 field; a missing field fails the test
     * as an AssertionError.
     */
    private static XListView list(OrderManageActivity orders, int page) {
        try {
            Field f = OrderManageActivity.class.getDeclaredField("listPage" + page);
            f.setAccessible(true);
            return (XListView) f.get(orders);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The order rows as the list builds them (its header and footer left out). */
    private static List<View> rows(XListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Walks adapter positions from the header count up to the count minus footers; a null
        // adapter yields an empty list. No view is passed for reuse, so each call builds new row
        // views from current data.
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static View row(XListView list, String id) {
        for (View row : rows(list)) {
            if (text(row, R.id.order_id).equals(id)) {
                return row;
            }
        }
        // A missing row fails the test with the id it looked for.
        throw new AssertionError("no row " + id);
    }

    private static List<String> ids(XListView list) {
        List<String> ids = new ArrayList<>();
        for (View row : rows(list)) {
            ids.add(text(row, R.id.order_id));
        }
        return ids;
    }

    /** Counts the list's data changes: clearing or loading more is one, the page arriving the next. */
    private static AtomicInteger changes(XListView list) {
        AtomicInteger changes = new AtomicInteger();
        // The observer stays registered for the life of the adapter, so counts start from zero at
        // this call.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    /** Clicks the list's 查看更多 footer and lets the app's delayed load start. */
    private static void loadMore(XListView list) {
        ListAdapter adapter = list.getAdapter();
        ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0).performClick();
        // Advances the main looper by 600 ms of virtual time.
        idleFor(600);
    }

    private static void idleFor(long ms) {
        // Runs tasks posted on the main looper up to that much virtual time without real sleeping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View view, int id) {
        // A view without that id, or one that is not a TextView, fails with an exception.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
