/*
 * Shows one short toast. When needsUpdate(latestVersion) returns true, it suggests getting the
 * newest version from the app market. Otherwise it says no update is needed.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class SettingsVersionToast implements Runnable {
    final SettingsUpdateCheckTask task;

    SettingsVersionToast(SettingsUpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.needsUpdate(task.activity.latestVersion)) {
            Toast.makeText(task.activity, "您的版本不是最新版本,建议去应用市场获取最新版", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.activity, "已经是最新版本，无需更新", Toast.LENGTH_SHORT).show();
        }
    }
}
