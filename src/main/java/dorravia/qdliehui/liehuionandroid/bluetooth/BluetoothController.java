/*
 * Registers the one receiver for three broadcasts: a device found, discovery finished and a bond
 * state changed.
 */
package dorravia.qdliehui.liehuionandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 持有搜索/配对广播的接收器，记下是否已注册，供 BluetoothActivity.onDestroy 注销。
 */
public class BluetoothController {
	/**
	 * Set to true only in register and never reset here; the owner reads it to decide whether to
	 * unregister.
	 */
	public boolean receiverRegistered = false;
	private BroadcastReceiver receiver;

	BluetoothController(BroadcastReceiver receiver) {
		this.receiver = receiver;
	}

	public BroadcastReceiver getReceiver() {
		return receiver;
	}

	/**
	 * Called from BluetoothPrinterHelper.init, so registration happens once per init call.
	 */
	void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		context.registerReceiver(receiver, filter);
		receiverRegistered = true;
	}
}
