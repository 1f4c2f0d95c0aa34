/*
 * Handles the scan's completion message: dismisses the loading dialog, shows the images, then
 * shows the directory popup. The message content is not checked.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.os.Handler;
import android.os.Message;

class SelectPicHandler extends Handler {

	final SelectPicActivity activity;
	
	SelectPicHandler(SelectPicActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		this.activity.loadingDialog.dismiss();
		this.activity.showImages();
		this.activity.showDirPopup();
	}
	
}
