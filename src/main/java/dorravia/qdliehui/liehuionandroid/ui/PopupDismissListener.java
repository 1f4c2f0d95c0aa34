/*
 * When the popup closes, restores the activity window's alpha to 1.0 (fully opaque); setAttributes
 * must be called for the change to take effect.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final SelectPicActivity activity;
	
	PopupDismissListener(SelectPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
		params.alpha = 1.0f;
		this.activity.getWindow().setAttributes(params);
	}

}
