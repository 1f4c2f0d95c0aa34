/*
 * Broadcast receiver for the map SDK's status actions: "network error" shows a network-failure
 * toast, and "permission check error" is ignored.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 网络错误广播接收器
 * 接收网络异常广播并显示提示
 */
public class NetworkErrorReceiver extends BroadcastReceiver {

    final LBSMapActivity activity;

    /**
     * 构造函数
     *
     * @param baiduMapActivity 百度地图Activity
     */
    public NetworkErrorReceiver(LBSMapActivity baiduMapActivity) {
        super();
        this.activity = baiduMapActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // action must be non-null, since equals is called on it.
        String action = intent.getAction();

        // SDK返回权限验证错误时不做处理
        if (action.equals("permission check error")) {
        }

        // SDK返回网络错误时显示网络错误提示
        else if (action.equals("network error")) {
            // The toast uses the static LBSMapActivity.instance, so that field must be set while
            // this receiver is registered.
            Toast.makeText(LBSMapActivity.instance, "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

}
