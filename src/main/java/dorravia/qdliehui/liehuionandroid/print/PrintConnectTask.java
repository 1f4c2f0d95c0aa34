/*
 * Runs on the thread started by PrintController.connect. PrintService.connect blocks until the
 * socket is up or fails. The result text is posted to the controller's handler, so the status view
 * changes on that handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.print;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;

/**
 * 在线程里连接打印机，再把连接状态交给 handler 显示。
 */
class PrintConnectTask implements Runnable {
	final PrintController controller;
	final BluetoothDevice device;

	PrintConnectTask(PrintController controller, BluetoothDevice device) {
		this.controller = controller;
		this.device = device;
	}

	public void run() {
		try {
			PrintService.connect(device);
			controller.handler.post(new PrintStateUpdate(controller, "已连接"));
		} catch (IOException e) {
			e.printStackTrace();
			controller.handler.post(new PrintStateUpdate(controller, "连接失败"));
		}
	}
}
