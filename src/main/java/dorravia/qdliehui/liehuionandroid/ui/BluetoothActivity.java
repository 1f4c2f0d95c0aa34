/*
 * Bluetooth printing screen that hands two device lists and the open and search buttons to a
 * BluetoothPrinterHelper, which also becomes the click listener for both buttons. onDestroy
 * unregisters the helper controller's receiver only when its receiverRegistered flag is set.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.bluetooth.BluetoothPrinterHelper;

public class BluetoothActivity extends Activity {

	private BluetoothPrinterHelper bluetoothHelper;
	private Context context = null;

	private void initViews() {
		ListView ls_device_unbond = (ListView) findViewById(R.id.unbondDevices);
		ListView ls_device_bond = (ListView) findViewById(R.id.bondDevices);
		Button openBluetooth = (Button) findViewById(R.id.openBluetooth_tb);
		Button searchDevices = (Button) findViewById(R.id.searchDevices);
		bluetoothHelper = new BluetoothPrinterHelper(context, ls_device_unbond,
				ls_device_bond, openBluetooth, searchDevices, this);
		bluetoothHelper.initSearchButton(searchDevices);
		bluetoothHelper.init();
		openBluetooth.setOnClickListener(bluetoothHelper);
		searchDevices.setOnClickListener(bluetoothHelper);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before initViews, so the helper is built with this activity rather than null.
		context = this;
		setTitle("蓝牙打印");
		setContentView(R.layout.bluetooth_layout);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarding on the flag avoids unregistering a receiver that was never registered, which
		// throws.
		if (bluetoothHelper.getController().receiverRegistered)
			unregisterReceiver(bluetoothHelper.getController().getReceiver());
	}

}
