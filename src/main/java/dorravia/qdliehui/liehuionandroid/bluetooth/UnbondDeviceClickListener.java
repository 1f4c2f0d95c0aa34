/*
 * Looks up the tapped device by row position in unbondDevices and starts pairing with it.
 */
package dorravia.qdliehui.liehuionandroid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点未配对的设备时发起配对，结果由 DeviceReceiver 收到配对状态广播后处理。
 */
class UnbondDeviceClickListener implements AdapterView.OnItemClickListener {
	final BluetoothPrinterHelper helper;

	UnbondDeviceClickListener(BluetoothPrinterHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		BluetoothDevice device = (BluetoothDevice) helper.unbondDevices.get(position);
		// Any running discovery is cancelled first. createBond returns at once and does not wait
		// for pairing.
		if (helper.bluetoothAdapter.isDiscovering()) {
			helper.bluetoothAdapter.cancelDiscovery();
		}
		device.createBond();
	}
}
