/*
 * Closes the loading dialog and copies the statistics values held by the activity into its online,
 * offline, order-count and total views.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class BusinessStatsUpdateTask implements Runnable {
    final BusinessStatsLoadTask task;

    BusinessStatsUpdateTask(BusinessStatsLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.loadingDialog != null) {
            task.activity.loadingDialog.dismiss();
        }
        task.activity.onlineView.setText(task.activity.onlineValue);
        task.activity.offlineView.setText(task.activity.offlineValue);
        // The count is wrapped before display, so a countValue of 5 shows as "(5单)".
        task.activity.countView.setText("(" + task.activity.countValue + "单)");
        task.activity.amountView.setText(task.activity.totalValue);
    }
}
