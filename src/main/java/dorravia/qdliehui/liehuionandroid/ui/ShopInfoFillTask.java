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
        if (Session.userName != null && Session.phone != null) {
            task.activity.imageLoader.loadDrawable(Session.userName, task.activity.headImageView, AppState.imageCache, new ShopImageCallback(task.activity));
        }
        task.activity.shopNameEdit.setText(Session.phone);
        task.activity.phoneEdit.setText(Session.street);
        task.activity.fanweiEdit.setText(Session.shopName);
        task.activity.feeEdit.setText(Session.shopId);
        task.activity.noticeEdit.setText(Session.avatar);
        task.activity.ptimeEdit.setText(Session.level + "");
        task.activity.startPriceEdit.setText(Session.endLongitude + "");
        // 地图上选过的地址优先显示
        if (AppState.mapAddress != null && AppState.mapAddress.length() > 0) {
            task.activity.addrText.setText(AppState.mapAddress);
        } else {
            task.activity.addrText.setText(Session.city);
        }
        if (Session.selectedId > 0) {
            task.activity.statusText.setText("营业中");
            task.activity.openCheckBox.setChecked(true);
        } else {
            task.activity.statusText.setText("休息中");
            task.activity.openCheckBox.setChecked(false);
        }
    }
}
