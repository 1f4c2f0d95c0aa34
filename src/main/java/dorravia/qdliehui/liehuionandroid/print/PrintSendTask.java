/*
 * Any write failure, including the not-connected case from PrintService.write, posts the failure
 * state. Success posts nothing, so the status text stays as it was.
 */
package dorravia.qdliehui.liehuionandroid.print;

import java.io.IOException;

/**
 * 在线程里把数据写给打印机；写不出去时显示连接失败。
 */
class PrintSendTask implements Runnable {
	final PrintController controller;
	final byte[] data;

	PrintSendTask(PrintController controller, byte[] data) {
		this.controller = controller;
		this.data = data;
	}

	public void run() {
		try {
			PrintService.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			controller.handler.post(new PrintStateUpdate(controller, "连接失败"));
		}
	}
}
