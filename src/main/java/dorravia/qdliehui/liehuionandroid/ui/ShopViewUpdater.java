/*
 * Runs on the shop screen's handler after loadShopInfo. It closes the progress dialog and fills
 * the header image, the text fields, the open-state switch and the star rating from the activity's
 * fields.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.config.AppState;

class ShopViewUpdater implements Runnable {
    final ShopLoadTask task;

    ShopViewUpdater(ShopLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        // The image loads through the shared AppState.imageCache, and ShopImageCallback2 sets it
        // on headImage once it is ready.
        task.activity.imageLoader.loadDrawable(task.activity.shopImageUrl, task.activity.headImage, AppState.imageCache, new ShopImageCallback2(this));
        task.activity.shopNameText.setText(task.activity.shopName);
        task.activity.pointText.setText(task.activity.score);
        task.activity.phoneText.setText(task.activity.phone);
        task.activity.ptimeText.setText(task.activity.ptime);
        task.activity.startPriceText.setText(task.activity.startPrice);
        task.activity.addrText.setText(task.activity.address);
        task.activity.fanweiText.setText(task.activity.fanwei);
        task.activity.feeText.setText(task.activity.fee);
        task.activity.noticeText.setText(task.activity.notice);
        // openState above 0 means open: a value of 1 shows "营业中" with the switch on, while 0 or a
        // negative value shows "休息中" with the switch off.
        if (task.activity.openState > 0) {
            task.activity.statusText.setText("营业中");
            task.activity.statusCheck.setChecked(true);
        } else {
            task.activity.statusText.setText("休息中");
            task.activity.statusCheck.setChecked(false);
        }
        task.activity.showStars();
    }
}
