/*
 * Drives the push library's PushManager and the app's MyPushMessageReceiver under Robolectric.
 * Binding uploads the channel id only when a user is logged in. Order messages load a sound and
 * play it once loading ends. A tapped notification opens its order, the loading screen or nothing.
 * notification() broadcasts and then idles the main looper so that the receiver has run before
 * anything is asserted.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushMessageReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.push.MyPushMessageReceiver;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.MainActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderInfoActivity;

public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A notification as the push service broadcasts it, delivered to the manifest's receiver. */
    private void notification(boolean clicked, String description, String custom) {
        app.sendBroadcast(PushManager.notificationIntent(app, clicked, "猎惠", description, custom));
        // The broadcast is delivered on the main looper, so idling it runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindUploadsTheChannelIdOnlyWhenAUserIsLoggedIn() {
        // Without a logged-in user, the bind leaves AppState.channelId null.
        PushManager.startWork(app, 0, "YOUR_API_KEY");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AppState.channelId);

        loggedIn();
        PushManager.startWork(app, 0, "YOUR_API_KEY");
        // The upload finishes asynchronously, so the test waits for the server's user row to
        // change.
        waitFor("channel id uploaded", () -> !server.field("user", "1", "channelid").isEmpty());
        // The channel id must be 16 lowercase hex characters and match the stored value.
        assertTrue(AppState.channelId, AppState.channelId.matches("[0-9a-f]{16}"));
        assertEquals(AppState.channelId, server.field("user", "1", "channelid"));
    }

    @Test
    public void orderNotificationsPlayTheNewOrderSound() {
        // The first receiver registered for ACTION_RECEIVE is the app's MyPushMessageReceiver.
        MyPushMessageReceiver receiver = (MyPushMessageReceiver) shadowOf(app)
                .getReceiversForIntent(new Intent(PushMessageReceiver.ACTION_RECEIVE)).get(0);
        // The receiver's private soundPool is read by reflection so that its loads and plays can
        // be checked.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(receiver, "soundPool"));

        notification(false, "您的店铺有一条新公告", null);
        // A notice that is not about an order loads no sound and leaves soundId at 0.
        assertEquals(0, receiver.soundId);

        notification(false, "您有新的订单，请及时处理", "{\"id\":\"101\"}");
        // The sound is loaded but not yet played. Marking the load complete and idling runs the
        // callback that plays it.
        assertTrue(receiver.soundId > 0);
        assertFalse(pool.wasResourcePlayed(R.raw.new_order));
        pool.notifyResourceLoaded(R.raw.new_order, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pool.wasResourcePlayed(R.raw.new_order));

        int first = receiver.soundId;
        notification(false, "订单2016000102已经支付", null);
        // A paid-order message loads the sound again under a larger id.
        assertTrue(receiver.soundId > first);
    }

    @Test
    public void tappingANotificationOpensItsOrderOrTheApp() {
        loggedIn();
        notification(true, "您有新的订单", "{\"id\":\"101\"}");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), open.getComponent().getClassName());
        // The id in the custom JSON is passed on as the oid extra of OrderInfoActivity.
        assertEquals("101", open.getStringExtra("oid"));
        OrderInfoActivity order = launch(OrderInfoActivity.class, open);
        waitFor("order shown", () -> texts(order.getWindow().getDecorView()).contains("2016000101"));

        notification(true, "系统通知", "{}");
        // Custom content with no id opens LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        MainActivity.created = true;
        // With MainActivity.created set and no custom content, nothing is started.
        notification(true, "系统通知", null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
