/*
 * Posted to the controller's handler so the status text view changes on that handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.print;

/**
 * 显示连接状态。
 */
class PrintStateUpdate implements Runnable {
	final PrintController controller;
	final String state;

	PrintStateUpdate(PrintController controller, String state) {
		this.controller = controller;
		this.state = state;
	}

	public void run() {
		controller.connStateView.setText(state);
	}
}
