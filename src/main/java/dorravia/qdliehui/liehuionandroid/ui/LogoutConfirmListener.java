/*
 * Logs the user out on confirm. It starts the activity's channel task, stops push work, clears the
 * session and login flag, and then opens the login screen.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    LogoutConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The channel task is started before Session.logout runs.
        new Thread(activity.channelTask).start();
        PushManager.stopWork(activity.getApplicationContext());
        Session.logout();
        AppState.loggedIn = false;
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        // Finishing takes the settings screen off the back stack, so pressing back on the login
        // screen does not return to it.
        activity.finish();
    }
}
