package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.view.WindowManager;

import dorravia.qdliehui.liehuionandroid.R;

/**
 * Opens the folder popup below the bottom layout and dims the whole activity window to signal the
 * popup is modal.
 */
class PopupShowListener implements View.OnClickListener {
    final SelectPicActivity activity;

    PopupShowListener(SelectPicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is built once the scan is done; until then (or with no storage) there is none.
        if (activity.dirPopup == null) {
            return;
        }
        activity.dirPopup.setAnimationStyle(R.style.anim_popup_dir);
        activity.dirPopup.showAsDropDown(activity.bottomLayout, 0, 0);
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Alpha 0.3 dims the window; something must restore it to 1 when the popup closes.
        layoutParams.alpha = .3f;
        activity.getWindow().setAttributes(layoutParams);
    }
}
