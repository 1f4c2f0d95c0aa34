/*
 * Process-wide handler for uncaught exceptions, kept as one eagerly created instance. init saves
 * the existing default handler and then installs this object, so from then on every uncaught
 * throwable from any thread reaches uncaughtException. For a non-null throwable it starts a
 * CrashReportThread, waits briefly and then kills the process. The previously installed handler is
 * used only when handleException declines.
 */
package dorravia.qdliehui.liehuionandroid;

import android.content.Context;
import android.util.Log;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * The private constructor makes this eager instance the only one.
     */
    private static CrashHandler instance = new CrashHandler();
    Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        context = ctx;
        // This must be read before the next line replaces it; otherwise the saved handler would be
        // this object, and delegating to it would recurse.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Give the report thread a moment before the process is killed
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);

        }
    }

    /**
     * Returns false only for a null throwable. Any other throwable starts the report thread and
     * reports the exception as handled.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;

        new CrashReportThread(this).start();
        return true;
    }

}
