/*
 * Copies the activity's orderCount and totalAmount, which the load step sets, into countLabel and
 * amountLabel on the handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MyInfoUpdateTask implements Runnable {
    final MyInfoLoadTask task;

    MyInfoUpdateTask(MyInfoLoadTask myInfoLoadTask) {
        this.task = myInfoLoadTask;
    }

    public void run() {
        this.task.activity.countLabel.setText(this.task.activity.orderCount);
        this.task.activity.amountLabel.setText(this.task.activity.totalAmount);
    }
}
