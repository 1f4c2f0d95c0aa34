package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Submits the withdrawal request off the UI thread, then posts the result.
 */
class WithdrawalsSubmitTask implements Runnable {
    final WithdrawalsActivity activity;

    WithdrawalsSubmitTask(WithdrawalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitWithdrawal();
        activity.handler.post(new WithdrawalsResultHandler(this));
    }
}
