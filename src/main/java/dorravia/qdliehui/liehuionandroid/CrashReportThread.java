/*
 * Shows a long Toast saying the program hit an error and will exit; the thread prepares and runs
 * its own Looper because Toast needs one.
 */
package dorravia.qdliehui.liehuionandroid;

import android.os.Looper;
import android.widget.Toast;

/**
 * 崩溃提示线程
 * 在进程结束前用Toast告知用户程序出现异常
 */
class CrashReportThread extends Thread {
    final CrashHandler handler;

    CrashReportThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
