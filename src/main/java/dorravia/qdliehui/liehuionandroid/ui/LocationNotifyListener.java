/*
 * Location notification listener for the Baidu location SDK whose onNotify ignores every event.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

/**
 * 位置提醒监听器
 * 空实现
 */
public class LocationNotifyListener extends BDNotifyListener {

    @Override
    public void onNotify(BDLocation mlocation, float distance) {
        // 当前不处理
    }
}
