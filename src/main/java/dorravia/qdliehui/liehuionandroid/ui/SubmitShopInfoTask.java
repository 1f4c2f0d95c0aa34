/*
 * Sends the edited shop info with updateShopInfo, and only after that call returns posts
 * SubmitShopInfoResult to the activity's handler to report the outcome.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 提交店铺修改
 * 在后台线程提交，再回到界面线程提示结果
 */
class SubmitShopInfoTask implements Runnable {
    final ChangeShopActivity activity;

    SubmitShopInfoTask(ChangeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateShopInfo();
        activity.handler.post(new SubmitShopInfoResult(this));
    }
}
