/*
 * Reads the picker and builds midnight UTC of that day in epoch seconds. It then writes the
 * formatted date and the time string into the start or end fields, as isStartDate selects.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期对话框确认
 * 把选中的日期填入打开对话框的开始或结束日期，并设置对应的查询时间(秒)
 * 日期按UTC的整天计算，与initData的今天开始时间相同
 */
class DateConfirmListener implements DialogInterface.OnClickListener {
    final BusinessStatisticsActivity activity;

    DateConfirmListener(BusinessStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(utc);
        // clear resets every field, including milliseconds, so the instant is exactly midnight.
        calendar.clear();
        // The picker's month is zero-based, the same as Calendar's, so it passes through
        // unchanged.
        calendar.set(activity.datePicker.getYear(), activity.datePicker.getMonth(),
                activity.datePicker.getDayOfMonth(), 0, 0, 0);
        long dayStart = calendar.getTimeInMillis() / 1000;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        simpleDateFormat.setTimeZone(utc);
        String date = simpleDateFormat.format(calendar.getTime());
        if (activity.isStartDate) {
            activity.startDateView.setText(date);
            activity.startTime = "" + dayStart;
        } else {
            // 结束日期包含当天的全部时间
            activity.endDateView.setText(date);
            // For example, a day starting at second 86400 gives an endTime of 172799, the last
            // second of that day.
            activity.endTime = "" + (dayStart + 86400 - 1);
        }
        dialog.dismiss();
    }
}
