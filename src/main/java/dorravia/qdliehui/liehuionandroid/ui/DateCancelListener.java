/*
 * Negative-button handler that only dismisses the dialog. The selected dates and query times keep
 * their previous values.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;

/**
 * 日期对话框取消
 */
class DateCancelListener implements DialogInterface.OnClickListener {
    final BusinessStatisticsActivity activity;

    DateCancelListener(BusinessStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
