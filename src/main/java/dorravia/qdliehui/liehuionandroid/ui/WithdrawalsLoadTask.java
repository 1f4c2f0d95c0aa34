/*
 * Calls submitWithdrawal, then posts WithdrawalsResultHandler to the activity's handler to close
 * the screen or show the reply.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class WithdrawalsLoadTask implements Runnable {
    final WithdrawalsActivity activity;

    WithdrawalsLoadTask(WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitWithdrawal();
        activity.handler.post(new WithdrawalsResultHandler(this));
    }
}
