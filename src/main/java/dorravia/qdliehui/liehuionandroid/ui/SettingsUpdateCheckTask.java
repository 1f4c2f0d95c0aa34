/*
 * Runs checkVersion, then posts SettingsVersionToast to the activity's handler to report whether
 * the installed version is current.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class SettingsUpdateCheckTask implements Runnable {
    final SettingsActivity activity;

    SettingsUpdateCheckTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkVersion();
        activity.handler.post(new SettingsVersionToast(this));
    }
}
