/*
 * The owning activity passes its views in and calls init. init attaches the adapters and item
 * listeners and registers DeviceReceiver through the controller, and onClick handles the two
 * buttons. Discovery results come back as broadcasts. DeviceReceiver passes them to
 * addUnbondDevice, searchFinished and deviceBonded, which keep each device list and its
 * ArrayAdapter in step.
 */
package dorravia.qdliehui.liehuionandroid.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.config.AppState;

/**
 * 蓝牙打印机的查找、配对和选择：打开蓝牙，搜索设备，列出未配对和已配对的设备，
 * 点未配对的设备配对，点已配对的设备选为打印机（地址存为 AppState.printerAddress 和 "deviceAddress"）。
 */
public class BluetoothPrinterHelper implements View.OnClickListener {
	Context context;
	Activity activity;
	ListView unbondDevicesView;
	ListView bondDevicesView;
	Button switchBluetooth;
	Button searchDevices;
	/**
	 * Null on hardware without Bluetooth; isBluetoothOn checks for that.
	 */
	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	BluetoothController controller = new BluetoothController(new DeviceReceiver(this));

	// 设备列表与显示的名称/地址列表一一对应
	ArrayList unbondDevices = new ArrayList();
	ArrayList bondDevices = new ArrayList();
	/**
	 * Each adapter has its own label list, and item clicks look up devices by row position. Every
	 * change must therefore touch both the device list and its adapter, in the same order.
	 */
	ArrayAdapter unbondAdapter;
	ArrayAdapter bondAdapter;

	public BluetoothPrinterHelper(Context context, ListView unbondDevicesView, ListView bondDevicesView,
			Button switchBluetooth, Button searchDevices, Activity activity) {
		this.context = context;
		this.unbondDevicesView = unbondDevicesView;
		this.bondDevicesView = bondDevicesView;
		this.switchBluetooth = switchBluetooth;
		this.searchDevices = searchDevices;
		this.activity = activity;
		unbondAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
		bondAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, new ArrayList());
	}

	public BluetoothController getController() {
		return controller;
	}

	// 蓝牙没打开时不能搜索
	public void initSearchButton(Button searchDevices) {
		searchDevices.setEnabled(isBluetoothOn());
	}

	/**
	 * Broadcasts reach the helper only after this call registers the receiver. Bonded devices are
	 * listed right away only if Bluetooth is already on.
	 */
	public void init() {
		unbondDevicesView.setAdapter(unbondAdapter);
		bondDevicesView.setAdapter(bondAdapter);
		unbondDevicesView.setOnItemClickListener(new UnbondDeviceClickListener(this));
		bondDevicesView.setOnItemClickListener(new BondDeviceClickListener(this));
		controller.register(context);
		if (isBluetoothOn()) {
			showBondDevices();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == switchBluetooth) {
			if (!isBluetoothOn()) {
				// enable returns before the adapter is actually on. The button is enabled and the
				// list refreshed without waiting, and a search tapped too early is stopped by the
				// isBluetoothOn check.
				bluetoothAdapter.enable();
			}
			searchDevices.setEnabled(true);
			showBondDevices();
		} else if (v == searchDevices) {
			if (!isBluetoothOn()) {
				Toast.makeText(context, "请先打开蓝牙", Toast.LENGTH_SHORT).show();
				return;
			}
			// Results from a previous search are dropped before a new one starts.
			unbondDevices.clear();
			unbondAdapter.clear();
			// A search still running is cancelled, so startDiscovery begins a fresh scan.
			if (bluetoothAdapter.isDiscovering()) {
				bluetoothAdapter.cancelDiscovery();
			}
			bluetoothAdapter.startDiscovery();
			// Stays disabled until the discovery-finished broadcast calls searchFinished.
			searchDevices.setEnabled(false);
		}
	}

	boolean isBluetoothOn() {
		return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
	}

	/**
	 * A device with no name yet gets a blank first line above its address.
	 */
	static String label(BluetoothDevice device) {
		String name = device.getName();
		return (name != null ? name : "") + "\n" + device.getAddress();
	}

	// 重新列出已配对的设备
	void showBondDevices() {
		bondDevices.clear();
		bondAdapter.clear();
		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			bondDevices.add(device);
			bondAdapter.add(label(device));
		}
	}

	// 搜索到的未配对设备
	void addUnbondDevice(BluetoothDevice device) {
		// A device already listed is skipped, so repeated found broadcasts add one row.
		if (device == null || unbondDevices.contains(device)) {
			return;
		}
		unbondDevices.add(device);
		unbondAdapter.add(label(device));
	}

	// 配对成功后从未配对列表移到已配对列表
	void deviceBonded(BluetoothDevice device) {
		// The index found in unbondDevices also removes the matching label, which works only while
		// both lists stay in step.
		int i = unbondDevices.indexOf(device);
		if (i >= 0) {
			unbondDevices.remove(i);
			unbondAdapter.remove(unbondAdapter.getItem(i));
		}
		showBondDevices();
	}

	// 搜索结束时恢复搜索按钮；刚打开蓝牙时已配对列表可能还是空的，这里再列一次
	void searchFinished() {
		searchDevices.setEnabled(true);
		showBondDevices();
	}

	// 选为打印机：地址存为 AppState.printerAddress，并保存为 "deviceAddress"（LoadingActivity 读回）
	void choosePrinter(BluetoothDevice device) {
		AppState.printerAddress = device.getAddress();
		// Without an editor the choice is not saved and lasts only as long as AppState keeps it.
		if (AppState.preferencesEditor != null) {
			AppState.preferencesEditor.putString("deviceAddress", AppState.printerAddress);
			AppState.preferencesEditor.commit();
		}
		Toast.makeText(context, "已选择打印机:" + device.getName(), Toast.LENGTH_SHORT).show();
		// Finishes the activity, so choosing a printer also closes the selection page.
		activity.finish();
	}
}
