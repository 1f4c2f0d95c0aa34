/*
 * Exercises Bluetooth receipt printing with Robolectric's Bluetooth shadows. It covers choosing a
 * printer on the Bluetooth screen, printing an order's receipt over an RFCOMM socket, and the
 * refusals when no printer is set or Bluetooth is off. The printed bytes are drained from the
 * shadow socket's output sink and decoded as GBK to compare with the receipt shown on screen.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.print.PrintService;
import dorravia.qdliehui.liehuionandroid.ui.BluetoothActivity;
import dorravia.qdliehui.liehuionandroid.ui.MyActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderInfoActivity;
import dorravia.qdliehui.liehuionandroid.ui.PrintDataActivity;

public class PrinterTest extends AppTest {
    /**
     * Hardware address used for the printer device in every test.
     */
    private static final String PRINTER = "00:11:22:AA:BB:CC";
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Test
    public void searchPairAndChooseAPrinterThenMyPageShowsItConnected() {
        logIn();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice old = device("11:22:33:44:55:66", "旧打印机");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(old)));
        // Built through a controller so the test can pause and resume MyActivity around the
        // Bluetooth screen; the connection label is read again after resume.
        ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class).setup();
        assertEquals("未连接", text(my.get(), R.id.connstr));

        click(my.get(), R.id.printer);
        my.pause();
        BluetoothActivity bt = next(my.get(), BluetoothActivity.class);
        ListView bonded = (ListView) bt.findViewById(R.id.bondDevices);
        ListView unbonded = (ListView) bt.findViewById(R.id.unbondDevices);
        // Each list item is the device name, a newline, then its address.
        assertEquals("旧打印机\n11:22:33:44:55:66", bonded.getAdapter().getItem(0));
        click(bt, R.id.searchDevices);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice printer = device(PRINTER, "小票打印机");
        // The discovery result is delivered as the ACTION_FOUND broadcast with the device as its
        // extra.
        bt.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        waitFor("found", () -> unbonded.getAdapter().getCount() == 1);
        assertEquals("小票打印机\n" + PRINTER, unbonded.getAdapter().getItem(0));

        // Makes createBond succeed, so clicking the unbonded item pairs the printer at once.
        shadowOf(printer).setCreatedBond(true);
        unbonded.performItemClick(null, 0, 0);
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        // The adapter's bonded set is updated by hand; the bond-state broadcast then makes the
        // screen reload both lists: two bonded, none unbonded.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(old, printer)));
        bt.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        waitFor("paired", () -> bonded.getAdapter().getCount() == 2);
        assertEquals(0, unbonded.getAdapter().getCount());

        // A HashSet has no fixed order, so the printer's position is found from the item text.
        int at = bonded.getAdapter().getItem(0).toString().endsWith(PRINTER) ? 0 : 1;
        bonded.performItemClick(null, at, at);
        assertEquals("已选择打印机:小票打印机", toast());
        assertTrue(bt.isFinishing());
        // The chosen address is saved under deviceAddress.
        assertEquals(PRINTER, AppState.preferences.getString("deviceAddress", null));
        my.resume();
        assertEquals("已连接", text(my.get(), R.id.connstr));
    }

    @Test
    public void printingAnOrderWritesItsReceiptToThePrinterAndClosingDisconnects() throws Exception {
        logIn();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = device(PRINTER, "小票打印机");
        // Sets the printer address directly, skipping the chooser.
        AppState.printerAddress = PRINTER;
        OrderInfoActivity info = openOrder("101");
        click(info, R.id.print);
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(PrintDataActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<PrintDataActivity> print = Robolectric.buildActivity(PrintDataActivity.class, started).setup();
        PrintDataActivity screen = print.get();
        assertEquals("小票打印机", text(screen, R.id.device_name));
        waitFor("connected", () -> text(screen, R.id.connect_state).equals("已连接"));
        String receipt = text(screen, R.id.print_data);
        assertTrue(receipt, receipt.contains("商家名称:猎惠小店") && receipt.contains("订单号:2016000101"));

        click(screen, R.id.send);
        // The shadow socket for this device and the SPP UUID, whose output sink holds what the app
        // wrote.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(PrintService.SPP_UUID);
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Drains as it waits, so the writer is never stuck on a full pipe, until the receipt's
        // closing line has arrived.
        waitFor("receipt written", () -> drain(sink, written).contains("欢迎下次惠顾!\n\n"));
        String printed = new String(written.toByteArray(), Charset.forName("GBK"));
        // The bytes sent equal the on-screen receipt plus one trailing newline.
        assertEquals(receipt + "\n", printed);
        // (?s) lets .* span lines; item lines are name, count and unit price in columns, and the
        // total row is 4 items at 2×18.0 + 2×3.0 = 42.0.
        assertTrue(printed, printed.matches("(?s).*名称 +数量 +单价\n扬州炒饭 +2 +18\\.0\n可乐 +2 +3\\.0\n\n合计 +4 +42\\.0.*"));
        assertTrue(printed, printed.contains("应收:￥47.0"));

        // Tearing the print screen down leaves the socket disconnected.
        print.pause().stop().destroy();
        assertFalse(socket.isConnected());
    }

    @Test
    public void withoutAChosenPrinterOrWithBluetoothOffNothingPrints() {
        loggedIn();
        shadowOf(adapter).setEnabled(true);
        OrderInfoActivity info = openOrder("101");
        // No printer address is set yet, so printing is refused with a toast.
        click(info, R.id.print);
        assertEquals("未连接蓝牙打印机", toast());
        AppState.printerAddress = PRINTER;
        shadowOf(adapter).setEnabled(false);
        click(info, R.id.print);
        // The second press also only shows the toast, two in total, and starts no activity.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("未连接蓝牙打印机", toast());
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("未连接", text(launch(MyActivity.class), R.id.connstr));
    }

    private static OrderInfoActivity openOrder(String id) {
        // Opens the detail directly with the order id in the oid extra.
        OrderInfoActivity info = launch(OrderInfoActivity.class, new Intent().putExtra("oid", id));
        waitFor("order", () -> text(info, R.id.ono).length() > 0);
        return info;
    }

    /** A device as the Bluetooth host knows it (the adapter hands out the same one by address). */
    private BluetoothDevice device(String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** Reads what the socket's small pipe holds so far, letting the writer go on. */
    private static String drain(InputStream sink, ByteArrayOutputStream into) {
        try {
            byte[] buffer = new byte[512];
            // available() ends the loop once the pipe is empty, so reading never blocks; the count
            // read is the length written.
            while (sink.available() > 0) {
                into.write(buffer, 0, sink.read(buffer));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Decodes everything gathered so far, not just this call's bytes.
        return new String(into.toByteArray(), Charset.forName("GBK"));
    }
}
