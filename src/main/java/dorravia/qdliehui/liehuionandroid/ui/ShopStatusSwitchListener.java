/*
 * Keeps the shop status label in step with the switch: checked shows the open text and unchecked
 * the resting text. Only the label changes; nothing is sent.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.CompoundButton;

/**
 * 营业状态开关监听
 * 开关切换时更新状态文本显示
 */
class ShopStatusSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ChangeShopActivity activity;

    ShopStatusSwitchListener(ChangeShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 更新状态显示文本
        if (isChecked) {
            activity.statusText.setText("营业中");
        } else {
            activity.statusText.setText("休息中");
        }
    }
}
