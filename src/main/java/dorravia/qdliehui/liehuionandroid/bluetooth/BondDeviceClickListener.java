/*
 * The row position indexes bondDevices directly; this relies on showBondDevices filling it in the
 * same order as bondAdapter.
 */
package dorravia.qdliehui.liehuionandroid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;

/**
 * 点已配对的设备时把它选为打印机。
 */
class BondDeviceClickListener implements AdapterView.OnItemClickListener {
	final BluetoothPrinterHelper helper;

	BondDeviceClickListener(BluetoothPrinterHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		helper.choosePrinter((BluetoothDevice) helper.bondDevices.get(position));
	}
}
