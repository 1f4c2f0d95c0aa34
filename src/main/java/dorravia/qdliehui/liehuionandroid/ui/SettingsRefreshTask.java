package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.config.Session;

/**
 * Runnable that calls updateChannel, so it can run on its own thread.
 */
class SettingsRefreshTask implements Runnable {
    final SettingsActivity activity;
    // the user whose channel is cleared, taken before the logout empties the session
    final String userId = Session.userId;

    SettingsRefreshTask(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateChannel(userId);
    }
}
