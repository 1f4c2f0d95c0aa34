/*
 * Starts the app. It begins push service work with the value MetaDataUtil reads for "api_key",
 * tags this device "company", and copies the saved login and settings from SharedPreferences into
 * Session and AppState. It then opens either LoginActivity or MainActivity. navigateNext finishes
 * this screen in both branches, so back does not return to it.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.push.MetaDataUtil;

public class LoadingActivity extends Activity {
    private boolean started;
    private static Handler handler = new Handler();
    Runnable userInfoTask;

    public LoadingActivity() {
        this.started = false;
        this.userInfoTask = new UserInfoLoadTask(this);
    }

    // Sets up the image cache and restores the saved user session
    private void initGlobals() {
        // maxMemory is the VM heap limit in bytes, and shifting right by 2 gives a quarter: a 256
        // MB limit gives the bitmap cache 64 MB.
        int memories = (int) Runtime.getRuntime().maxMemory();
        AppState.imageCache = new BitmapCache(this, memories >> 2);
        AppState.preferences = getSharedPreferences("DorraViaOnAndroidcfgs", Context.MODE_APPEND);
        AppState.preferencesEditor = AppState.preferences.edit();
        // Missing keys fall back to 0 or null, so a first launch leaves Session.userId null and
        // navigateNext sends the user to login.
        if (AppState.preferences != null) {
            Session.userStatus = AppState.preferences.getInt("userstatus", 0);
            Session.userId = AppState.preferences.getString("userId", null);
            Session.avatarUrl = AppState.preferences.getString("userAvatar", null);
            Session.companyName = AppState.preferences.getString("nickName", null);
            Session.loginPassword = AppState.preferences.getString("pwd", null);
            AppState.printerAddress = AppState.preferences.getString("deviceAddress", null);
        }
    }

    public void navigateNext() {
        // A null or empty userId means there is no saved login.
        if (Session.userId == null || Session.userId.length() <= 0) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // userInfoTask runs on its own thread while MainActivity opens, so starting the main
        // screen does not wait for it.
        new Thread(userInfoTask).start();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        PushManager.startWork(getApplicationContext(), 0, MetaDataUtil.readMetaData(this, "api_key"));
        List<String> tags = new ArrayList<>();
        tags.add("company");
        PushManager.setTags(this, tags);
        initGlobals();
        // Runs after initGlobals so Session.userId reflects the saved login.
        navigateNext();
    }
}
