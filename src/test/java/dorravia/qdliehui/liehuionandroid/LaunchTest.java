/*
 * Covers how the app starts. The manifest's launch intent reaches LoadingActivity and then the
 * login screen when no user is saved, and the seed login reaches MainActivity on its first tab. A
 * saved user skips login and can switch among the four tab screens.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoginActivity;
import dorravia.qdliehui.liehuionandroid.ui.ItemManageActivity;
import dorravia.qdliehui.liehuionandroid.ui.MainActivity;
import dorravia.qdliehui.liehuionandroid.ui.MyActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderManageActivity;
import dorravia.qdliehui.liehuionandroid.ui.ShopActivity;

public class LaunchTest extends AppTest {

    /** The README's start: the manifest's launcher, as Android starts it; prints the first screen. */
    @Test
    public void appStartsAtItsLauncherAndShowsLoginWithNoSavedUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher is found from the manifest through the package manager, so a change of
        // launcher activity fails here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertTrue(launcher instanceof LoadingActivity);
        // Because startServer logs the session out, LoadingActivity has to start LoginActivity.
        LoginActivity login = next(launcher, LoginActivity.class);
        String screen = texts(login.getWindow().getDecorView());
        System.out.println("First screen (" + login.getClass().getSimpleName() + "):\n" + screen);
        assertTrue(screen.contains("登录"));
    }

    @Test
    public void seedAccountLogsInToTheMainScreen() {
        LoginActivity login = logIn();
        assertEquals("登录成功", toast());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(main.getTabHost().getCurrentTabTag().equals("0"));
    }

    @Test
    @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Manager.class})
    public void savedUserGoesStraightToTheMainScreenWhoseTabsOpenTheirScreens() {
        // Logging in once saves the user, the way a real login does.
        logIn();

        // the app starts again (a new process) with the saved user
        Session.userId = "";
        // With the in-memory id cleared, LoadingActivity can only reach MainActivity through the
        // saved user.
        LoadingActivity loading = launch(LoadingActivity.class);
        MainActivity main = next(loading, MainActivity.class);
        Activity shop = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(shop instanceof ShopActivity);
        // The shop screen's phone field filling in shows that the saved user's data was loaded
        // from the server.
        waitFor("saved user's shop loaded", () -> text(shop, R.id.phone).equals("0532-88886666"));

        Class<?>[] screens = {ShopActivity.class, ItemManageActivity.class, OrderManageActivity.class, MyActivity.class};
        int[] tabs = {R.id.main_tab1, R.id.main_tab2, R.id.main_tab3, R.id.main_tab4};
        // Tabs are clicked from last to first, so every click moves away from the tab shown before
        // it, starting from the shop tab.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
        }
    }
}
