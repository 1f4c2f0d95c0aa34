/*
 * Dismisses the progress dialog if there is one, then copies the shop fields held in Session, plus
 * any map address in AppState, into the ChangeShopActivity form. It reaches the activity's views
 * through the LoadShopInfoTask that posted it.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;

/**
 * 用fetchShopInfo保存的店铺信息填充表单，并关闭进度对话框
 */
class ShopInfoFillTask implements Runnable {
    final LoadShopInfoTask task;

    ShopInfoFillTask(LoadShopInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        // 头像
        if (Session.avatarUrl != null && Session.companyName != null) {
            // The avatar is requested only when both the URL and the company name are set. The
            // image arrives later through ShopImageCallback and uses the shared
            // AppState.imageCache.
            task.activity.imageLoader.loadDrawable(Session.avatarUrl, task.activity.headImageView, AppState.imageCache, new ShopImageCallback(task.activity));
        }
        task.activity.shopNameEdit.setText(Session.companyName);
        task.activity.phoneEdit.setText(Session.contactPhone);
        task.activity.fanweiEdit.setText(Session.orderRange);
        task.activity.feeEdit.setText(Session.deliveryFee);
        task.activity.noticeEdit.setText(Session.notice);
        // Concatenating with an empty string gives setText text. For an int value, setText(int)
        // would instead be read as a string resource id.
        task.activity.ptimeEdit.setText(Session.deliveryTime + "");
        task.activity.startPriceEdit.setText(Session.startPrice + "");
        // 地图上选过的地址优先显示
        if (AppState.mapAddress != null && AppState.mapAddress.length() > 0) {
            task.activity.addrText.setText(AppState.mapAddress);
        } else {
            task.activity.addrText.setText(Session.companyAddress);
        }
        // Any openStatus above zero counts as open. Zero or a negative value shows 休息中 and clears
        // the box.
        if (Session.openStatus > 0) {
            task.activity.statusText.setText("营业中");
            task.activity.openCheckBox.setChecked(true);
        } else {
            task.activity.statusText.setText("休息中");
            task.activity.openCheckBox.setChecked(false);
        }
    }
}
