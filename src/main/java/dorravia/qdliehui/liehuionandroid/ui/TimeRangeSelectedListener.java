/*
 * Turns a range choice into the activity's startTime and endTime strings in epoch seconds and
 * shows both dates. Positions 0, 1 and 2 span 1, 7 and 30 days ending now; position 3 keeps the
 * times and lets the date fields be clicked.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间范围选择监听(今天/近7天/近30天/自定义)
 * 设置查询的开始、结束时间(秒)，只有自定义时才能点选开始、结束日期
 */
class TimeRangeSelectedListener implements AdapterView.OnItemSelectedListener {
    final BusinessStatisticsActivity activity;

    TimeRangeSelectedListener(BusinessStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 3) {
            // 自定义：保留当前的日期，由用户点选
            activity.startDateView.setOnClickListener(activity);
            activity.endDateView.setOnClickListener(activity);
            return;
        }
        // 今天的开始时间，与initData的算法相同
        long now = System.currentTimeMillis() / 1000;
        // Epoch seconds minus the remainder of a day is the last UTC midnight: a now of 867600
        // gives a dayStart of 864000.
        long dayStart = now - now % 86400;
        int days = 1;
        if (position == 1) {
            days = 7;
        } else if (position == 2) {
            days = 30;
        }
        // 范围包含今天，往前推(days - 1)天
        activity.startTime = "" + (dayStart - (days - 1) * 86400L);
        activity.endTime = "" + now;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        activity.startDateView.setText(simpleDateFormat.format(new Date(Long.parseLong(activity.startTime) * 1000)));
        activity.endDateView.setText(simpleDateFormat.format(new Date(now * 1000)));
        // Clearing the listeners stops the date fields from reacting to clicks while a preset
        // range is chosen.
        activity.startDateView.setOnClickListener(null);
        activity.endDateView.setOnClickListener(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
