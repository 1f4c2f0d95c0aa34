/*
 * Calls fetchShopInfo, and only after it returns posts a ShopInfoFillTask to the activity's
 * handler, so the form is filled from that handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 加载店铺信息
 * 在后台线程获取之前设置过的信息，再回到界面线程填充表单
 */
class LoadShopInfoTask implements Runnable {
    final ChangeShopActivity activity;

    LoadShopInfoTask(ChangeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchShopInfo();
        activity.handler.post(new ShopInfoFillTask(this));
    }
}
