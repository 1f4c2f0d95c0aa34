/*
 * Connecting starts in the constructor, so the views passed in must already exist. setInput must
 * be called before the send button is used. Connecting and each send run on a new thread through
 * PrintConnectTask or PrintSendTask, and status text comes back through handler.
 */
package dorravia.qdliehui.liehuionandroid.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;

/**
 * 连接选中的打印机（AppState.printerAddress 为其地址），显示打印机名称和连接状态；
 * 发送按钮把输入的文字按打印机的 GBK 编码加换行写出，指令按钮发送初始化打印机指令（ESC @）。
 */
public class PrintController implements View.OnClickListener {
	// ESC @：初始化打印机
	static final byte[] INIT_COMMAND = new byte[] { 0x1B, 0x40 };

	Context context;
	TextView deviceNameView;
	TextView connStateView;
	EditText input;
	/**
	 * Bound to the Looper of the thread that builds the controller, so construction must happen on
	 * such a thread.
	 */
	Handler handler = new Handler();

	public PrintController(Context context, TextView deviceNameView, TextView connStateView) {
		this.context = context;
		this.deviceNameView = deviceNameView;
		this.connStateView = connStateView;
		connect();
	}

	public void setInput(EditText input) {
		this.input = input;
	}

	private void connect() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// If there is no adapter, Bluetooth is off, or the address is missing or malformed, the
		// status shows "未连接" and no connection is tried. The format check comes before
		// getRemoteDevice, which rejects malformed addresses.
		if (adapter == null || !adapter.isEnabled() || AppState.printerAddress == null
				|| !BluetoothAdapter.checkBluetoothAddress(AppState.printerAddress)) {
			connStateView.setText("未连接");
			return;
		}
		BluetoothDevice device = adapter.getRemoteDevice(AppState.printerAddress);
		deviceNameView.setText(device.getName());
		connStateView.setText("正在连接...");
		// Any running discovery is cancelled before the connection thread starts.
		adapter.cancelDiscovery();
		new Thread(new PrintConnectTask(this, device)).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			try {
				// For example, the text "ab" sends the bytes 0x61 0x62 0x0A. Each click starts a
				// new thread; PrintService.write is synchronized, so writes do not interleave.
				byte[] data = (input.getText().toString() + "\n").getBytes("GBK");
				new Thread(new PrintSendTask(this, data)).start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.command) {
			new Thread(new PrintSendTask(this, INIT_COMMAND)).start();
		}
	}
}
