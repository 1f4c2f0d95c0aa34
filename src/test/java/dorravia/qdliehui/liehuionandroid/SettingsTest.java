package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.ui.FeedBackActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.LoginActivity;
import dorravia.qdliehui.liehuionandroid.ui.MyActivity;
import dorravia.qdliehui.liehuionandroid.ui.SettingsActivity;

public class SettingsTest extends AppTest {

    /** Logs the seed account in from the launcher, then opens the 我的 tab's settings row. */
    private static SettingsActivity settings() {
        logIn();
        MyActivity my = launch(MyActivity.class);
        click(my, R.id.settings);
        return next(my, SettingsActivity.class);
    }

    @Test
    public void checkForUpdateComparesTheServersVersionWithTheApps() {
        SettingsActivity settings = settings();
        click(settings, R.id.check_update); // server 2, app versionCode 1
        waitFor("newer version", () -> "您的版本不是最新版本,建议去应用市场获取最新版".equals(toast()));

        server.set("version", "1", "varsion_id", "1");
        click(settings, R.id.check_update);
        waitFor("up to date", () -> "已经是最新版本，无需更新".equals(toast()));
    }

    @Test
    public void rateOpensTheMarketPage() {
        SettingsActivity settings = settings();
        click(settings, R.id.pingfen);
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=dorravia.qdliehui.liehuionandroid", rate.getDataString());
    }

    @Test
    public void feedbackNeedsTextAndReachesTheServer() {
        SettingsActivity settings = settings();
        click(settings, R.id.feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        click(feedback, R.id.submit);
        assertEquals("请填写您的意见", toast());
        assertEquals(0, server.count("feedback"));

        type(feedback, R.id.advice, "希望增加夜间模式");
        type(feedback, R.id.emailaddr, "shop@example.com");
        click(feedback, R.id.submit);
        waitFor("feedback sent", feedback::isFinishing);
        assertEquals("意见提交成功，我们会参考您的宝贵意见进行改进，谢谢您的支持", toast());
        assertEquals("希望增加夜间模式", server.field("feedback", "1", "cont"));
        assertEquals("shop@example.com", server.field("feedback", "1", "mail"));
        assertEquals("1", server.field("feedback", "1", "user_id"));
    }

    @Test
    public void clearCacheEmptiesTheMemoryAndDiskPictureCaches() {
        SettingsActivity settings = settings();
        File saved = new File(Environment.getExternalStorageDirectory(), "DorraViaOnAndroid/shop1.png");
        ImageLoader.getInstance().loadDrawable("uploads/shop1.png", null, AppState.imageCache, (d, v, url) -> { });
        waitFor("picture cached", () -> saved.exists() && AppState.imageCache.size() > 0);

        click(settings, R.id.clear_cache);
        assertEquals("缓存文件已清空", toast());
        assertEquals(0, AppState.imageCache.size());
        assertFalse(saved.exists());
    }

    @Test
    public void logOutAsksThenClearsChannelSessionAndSavedLogin() {
        SettingsActivity settings = settings();
        waitFor("channel uploaded at login", () -> !server.field("user", "1", "channelid").isEmpty());

        click(settings, R.id.exit);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("1", Session.userId);
        assertFalse(settings.isFinishing());

        click(settings, R.id.exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("channel cleared", () -> "0".equals(server.field("user", "1", "channelid")));
        assertTrue(settings.isFinishing());
        assertTrue(shadowOf(settings.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "onUnbind".equals(i.getStringExtra("method")))); // push stopped
        next(settings, LoginActivity.class);
        assertEquals("", Session.userId);
        assertFalse(AppState.loggedIn);
        assertNull(AppState.preferences.getString("userId", null));
        assertNull(AppState.preferences.getString("pwd", null));

        // the app starts again: no saved user, so the login screen
        LoadingActivity again = launch(LoadingActivity.class);
        next(again, LoginActivity.class);
    }
}
