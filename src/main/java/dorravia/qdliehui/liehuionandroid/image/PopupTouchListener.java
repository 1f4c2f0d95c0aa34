/*
 * Touch interceptor for BasePopup that dismisses the popup on an outside touch and consumes that
 * event. It returns false for every other event, so the window handles those normally.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final BasePopup popup;

	PopupTouchListener(BasePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.dismiss();
			return true;
		}
		return false;
	}
}
