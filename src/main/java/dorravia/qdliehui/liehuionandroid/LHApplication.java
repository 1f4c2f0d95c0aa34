/*
 * Installs the crash handler once, when the application process starts.
 */
package dorravia.qdliehui.liehuionandroid;

import android.app.Application;

public class LHApplication  extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext());
    }
}
