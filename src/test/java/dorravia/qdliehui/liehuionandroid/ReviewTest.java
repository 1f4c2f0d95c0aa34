/*
 * Checks the review screen reached from MyActivity: rows showing name, text, time and rating, and
 * deletion with a cancel, a confirm and a review already gone on the server. reviews() logs in,
 * opens PinglunActivity and waits for its adapter. row and names read the rows through that
 * adapter, which has no header offset here.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import dorravia.qdliehui.liehuionandroid.ui.MyActivity;
import dorravia.qdliehui.liehuionandroid.ui.PinglunActivity;

public class ReviewTest extends AppTest {

    private PinglunActivity reviews() {
        loggedIn();
        MyActivity my = launch(MyActivity.class);
        click(my, R.id.pinglun_manage);
        // next() returns the PinglunActivity that the click on pinglun_manage started.
        PinglunActivity pinglun = next(my, PinglunActivity.class);
        ListView list = (ListView) pinglun.findViewById(R.id.pinglun_list);
        waitFor("reviews", () -> list.getAdapter() != null);
        return pinglun;
    }

    private static View row(PinglunActivity pinglun, int i) {
        ListView list = (ListView) pinglun.findViewById(R.id.pinglun_list);
        return list.getAdapter().getView(i, null, list);
    }

    private static String names(PinglunActivity pinglun) {
        ListAdapter adapter = ((ListView) pinglun.findViewById(R.id.pinglun_list)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The names are joined with spaces and trimmed, for example "张三 李四 王五".
            sb.append(((android.widget.TextView) row(pinglun, i).findViewById(R.id.item_name)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void reviewsAreListedWithNameTextTimeAndRating() {
        PinglunActivity pinglun = reviews();
        assertEquals("评论", text(pinglun, R.id.soptitle));
        // The header reports all 3 reviews.
        assertEquals("用户评价(3)", text(pinglun, R.id.sop));
        assertEquals("张三 李四 王五", names(pinglun));
        // addtime is stored in seconds, so it is multiplied by 1000 for Date and formatted to the
        // minute.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(new Date(Long.parseLong(server.field("review", "2", "addtime")) * 1000));
        View second = row(pinglun, 1);
        // The row's texts in order are the name, the delete label, the review text and the time.
        assertEquals("李四\n删除\n分量足，就是稍微有点咸。\n" + time + "\n", texts(second));
        assertEquals(4f, ((RatingBar) second.findViewById(R.id.pingfen)).getRating(), 0f);
        assertEquals(5f, ((RatingBar) row(pinglun, 0).findViewById(R.id.pingfen)).getRating(), 0f);
    }

    @Test
    public void deletingAReviewAsksThenRemovesItFromTheListAndTheServer() throws Exception {
        PinglunActivity pinglun = reviews();

        // cancelled: nothing changes
        row(pinglun, 1).findViewById(R.id.del).performClick();
        // The latest dialog is the confirmation that the delete tap opened.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Cancelling sends no request, so the server still holds 3 reviews.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, server.count("review"));

        row(pinglun, 1).findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(toast()));
        assertEquals("张三 王五", names(pinglun));
        // The deleted review's row no longer exists on the server.
        assertNull(server.field("review", "2", "id"));
        assertEquals(2, server.count("review"));

        // a review already gone on the server: its message, the row stays
        URL gone = new URL("http://127.0.0.1:" + server.port() + "/?apitype=delshoppinglun&id=3");
        // The review is deleted straight on the test server, past the proxy, so the app's delete
        // below is refused. Reading the body makes sure the request has completed.
        try (InputStream in = gone.openConnection(Proxy.NO_PROXY).getInputStream()) {
            in.readAllBytes();
        }
        // Row 1 now holds the review that was just removed on the server.
        row(pinglun, 1).findViewById(R.id.del).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("refused", () -> "评论不存在".equals(toast()));
        // After the refusal the list still shows both names.
        assertEquals("张三 王五", names(pinglun));
    }
}
