/*
 * Routes the three actions registered by BluetoothController to the helper. The device extra is
 * read for every action, but only the found and bond-state branches use it, and both check it for
 * null.
 */
package dorravia.qdliehui.liehuionandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 搜索到设备时加入未配对列表，搜索结束时恢复搜索按钮，配对成功时刷新两个列表。
 */
class DeviceReceiver extends BroadcastReceiver {
	final BluetoothPrinterHelper helper;

	DeviceReceiver(BluetoothPrinterHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// Devices that are already bonded are skipped, because showBondDevices lists them.
			if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
				helper.addUnbondDevice(device);
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			helper.searchFinished();
		} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
			// Only the change to bonded is acted on. A failed pairing leaves the device in the
			// unbonded list.
			if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
				helper.deviceBonded(device);
			}
		}
	}
}
