package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Copies the order count and total amount already loaded onto the activity into their labels.
 */
class MyShopTotalUpdateTask implements Runnable {
    final MyShopTotalLoadTask task;

    MyShopTotalUpdateTask(MyShopTotalLoadTask myShopTotalLoadTask) {
        this.task = myShopTotalLoadTask;
    }

    public void run() {
        this.task.activity.countLabel.setText(this.task.activity.orderCount);
        this.task.activity.amountLabel.setText(this.task.activity.totalAmount);
    }
}
