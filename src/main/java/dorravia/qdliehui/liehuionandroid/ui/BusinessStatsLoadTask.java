/*
 * Calls loadStatistics, then posts BusinessStatsUpdateTask to the static handler, which copies the
 * activity's value fields into the views.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class BusinessStatsLoadTask implements Runnable {
    final BusinessStatisticsActivity activity;

    BusinessStatsLoadTask(BusinessStatisticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadStatistics();
        BusinessStatisticsActivity.handler.post(new BusinessStatsUpdateTask(this));
    }
}
