/*
 * Checks three things: login refusals keep the login screen and save no user, a double back press
 * leaves MainActivity, and the application installs CrashHandler, whose report is shown as a
 * toast.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoginActivity;
import dorravia.qdliehui.liehuionandroid.ui.MainActivity;

public class LoginTest extends AppTest {

    @Test
    public void wrongPasswordAndEmptyPhoneShowTheServersMessage() {
        LoginActivity login = next(launch(LoadingActivity.class), LoginActivity.class);
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "654321");
        click(login, R.id.login_button);
        // The toast follows a reply handled on a worker thread, so the wait keeps running the main
        // looper.
        waitFor("wrong password message", () -> "密码错误".equals(toast()));

        type(login, R.id.username, "");
        type(login, R.id.password, "123456");
        click(login, R.id.login_button);
        waitFor("empty phone message", () -> "请输入手机号".equals(toast()));

        assertFalse(login.isFinishing());
        // No userId in the preferences shows that neither refusal saved a user.
        assertNull(AppState.preferences.getString("userId", null)); // no user saved
    }

    @Test
    public void backPressedTwiceLeavesTheMainScreen() {
        loggedIn();
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Keys other than back are not consumed.
        assertFalse(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出猎惠", toast());
        assertFalse(main.isFinishing());

        // after 2.5 s the first press is forgotten: the next one only warns again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // This press only starts a new warning, and the third press, right after it, finishes the
        // activity.
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }

    /** uncaughtException ends the process (killProcess + System.exit), so only its parts are run. */
    @Test
    public void applicationInstallsTheCrashHandlerWhoseReportReachesTheUser() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LHApplication);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // handleException is private, so reflection reaches it. It reports true for the exception
        // it was given, and its toast is posted later, hence the wait.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        handle.setAccessible(true);
        assertEquals(true, handle.invoke(CrashHandler.getInstance(), new RuntimeException("boom")));
        waitFor("crash report", () -> "很抱歉，程序出现异常，即将退出".equals(toast()));
    }
}
