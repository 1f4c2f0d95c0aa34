package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoginActivity;
import dorravia.qdliehui.liehuionandroid.ui.MainActivity;
import shopserver.ShopServer;

/**
 * Base of the app's Robolectric tests: the stand-in shop server on a free port, the JVM's proxy
 * pointed at it, a clean session, and helpers to follow the app from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take a free port. The proxy properties below route the app's
        // plain HTTP requests to it whatever host they name.
        server = ShopServer.start(Paths.get("stubs/server/seed.txt"), 0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        installImageContentHandler();
        // the graphics runtime's first use of its NIO buffers happens here, on the main thread: done first
        // by the app's picture threads and the main thread at once, it can abort the JVM
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Static state outlives each test in the same JVM, so every field the app keeps between
        // screens is reset here.
        Session.logout();
        Session.userStatus = 0;
        AppState.loggedIn = false;
        AppState.channelId = null;
        AppState.printerAddress = null;
        AppState.mapAddress = null;
        AppState.imageCache = null;
        MainActivity.loginShown = false;
        MainActivity.created = false;
    }

    @After
    public void stopServer() {
        // Each test then starts again from the seed file.
        server.stop();
    }

    /** On Android, URL.getContent() of a picture is its stream; the JVM gives an AWT image instead. */
    public static void installImageContentHandler() {
        try {
            // Only image types get this handler. Null leaves other types to the JVM's default.
            URLConnection.setContentHandlerFactory(mime -> mime.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15 s upper bound. Each 20 ms turn idles the main looper so results posted by worker
        // threads run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs whatever was posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the seed account as logged in, the way LoginActivity does. */
    protected static void loggedIn() {
        // No server login happens. Only these session fields are set.
        Session.userId = "1";
        Session.userStatus = 1;
    }

    /** Logs the seed account in from the launcher's login screen, as the user does. */
    protected static LoginActivity logIn() {
        LoginActivity login = next(launch(LoadingActivity.class), LoginActivity.class);
        type(login, R.id.username, "13800000000");
        type(login, R.id.password, "123456");
        click(login, R.id.login_button);
        // The login screen finishes once the server accepts the account. That marks the end of
        // login.
        waitFor("login", login::isFinishing);
        return login;
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // setup runs create, start and resume and makes the window visible, so views are laid out.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Builds the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each start can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + type.getName());
        }
        return launch(type, intent);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Every text shown under the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Invisible or gone views and their children are skipped, so the result matches what is
        // shown.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
