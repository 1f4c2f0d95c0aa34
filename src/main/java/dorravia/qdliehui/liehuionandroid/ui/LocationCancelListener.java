/*
 * Handles cancellation of the locating dialog by dismissing it if it is still shown, logging the
 * cancel and finishing the map activity.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;
import android.util.Log;

/**
 * 位置获取取消监听
 * 取消定位时关闭地图
 */
class LocationCancelListener implements DialogInterface.OnCancelListener {
    final LBSMapActivity activity;

    LocationCancelListener(LBSMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // progressDialog must be non-null here; the isShowing check skips a second dismiss.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        Log.d("map", "cancel retrieve location");
        activity.finish();
    }
}
