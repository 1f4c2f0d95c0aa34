package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Runnable that calls updateChannel, so it can run on its own thread.
 */
class SettingsRefreshTask implements Runnable {
    final SettingsActivity activity;

    SettingsRefreshTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateChannel();
    }
}
