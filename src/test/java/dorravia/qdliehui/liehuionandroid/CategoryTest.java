/*
 * Drives the category list on ItemManageActivity against ShopServer: creating, renaming and
 * deleting a category through CategoryActivity and the row menu, and checking that refused names
 * leave the form open. Each change is confirmed both on screen, after the tab reloads its rows,
 * and in the server's stored records.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import dorravia.qdliehui.liehuionandroid.ui.CategoryActivity;
import dorravia.qdliehui.liehuionandroid.ui.ItemManageActivity;

public class CategoryTest extends AppTest {

    /**
     * Kept so the tests can pause and resume the same activity, which reloads its category rows.
     */
    private ActivityController<ItemManageActivity> screen;

    /** The products tab, its category rows loaded. */
    private ItemManageActivity open(int rows) {
        loggedIn();
        screen = Robolectric.buildActivity(ItemManageActivity.class).setup();
        return shown(rows);
    }

    /** Comes back to the tab (after the screen it opened closes), which reloads its rows. */
    private ItemManageActivity shown(int rows) {
        ItemManageActivity tab = screen.get();
        LinearLayout list = tab.findViewById(R.id.listline);
        // Rows arrive from a worker thread, so the child count is polled on the main looper until
        // it matches.
        waitFor(rows + " category rows", () -> list.getChildCount() == rows);
        return tab;
    }

    private static View row(ItemManageActivity tab, int i) {
        return ((LinearLayout) tab.findViewById(R.id.listline)).getChildAt(i);
    }

    private CategoryActivity submit(CategoryActivity form, String name) {
        // Clearing the last toast first makes the wait below end on this submit's reply rather
        // than on an earlier toast.
        ShadowToast.reset();
        type(form, R.id.category_name, name);
        click(form, R.id.submit);
        waitFor("reply", () -> toast() != null);
        return form;
    }

    @Test
    public void categoryIsCreatedRenamedAndDeleted() {
        ItemManageActivity tab = open(3);
        String screenText = texts(tab.findViewById(R.id.listline));
        // Two of the three seed rows are checked by name and product count.
        assertTrue(screenText, screenText.contains("招牌主食\n13个商品") && screenText.contains("小吃\n2个商品"));

        // create
        click(tab, R.id.add_category);
        CategoryActivity form = next(tab, CategoryActivity.class);
        assertEquals("创建分类", text(form, R.id.category_title));
        submit(form, "凉菜");
        assertTrue(form.isFinishing());
        assertEquals("创建成功", toast());
        String id = server.find("category", "name", "凉菜");
        assertNotNull(id);
        // Pausing and resuming stands for returning to the tab after the form closes, which
        // reloads the list: the three seed rows plus the new one at index 3.
        screen.pause().resume();
        tab = shown(4);
        assertTrue(texts(row(tab, 3)).contains("凉菜\n0个商品"));

        // rename: the row's menu, then 编辑
        row(tab, 3).findViewById(R.id.cate_edit).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cate_menu).getVisibility());
        click(tab, R.id.edit_cate);
        assertEquals(View.GONE, tab.findViewById(R.id.cate_menu).getVisibility());
        form = next(tab, CategoryActivity.class);
        assertEquals("编辑分类", text(form, R.id.category_title));
        submit(form, "凉拌菜");
        assertTrue(form.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("凉拌菜", server.field("category", id, "name"));
        screen.pause().resume();
        tab = shown(4);
        assertTrue(texts(row(tab, 3)).contains("凉拌菜\n0个商品"));

        // delete, after the confirmation
        row(tab, 3).findViewById(R.id.cate_edit).performClick();
        click(tab, R.id.del_cate);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除分类吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(toast()));
        // There is no pause here, because the delete reloads the rows by itself. shown returns the
        // same activity, so the older tab reference still applies.
        shown(3);
        // A deleted record reads back as null.
        assertNull(server.field("category", id, "name"));
        assertEquals(3, server.count("category"));
        assertFalse(texts(tab.findViewById(R.id.listline)).contains("凉拌菜"));
    }

    @Test
    public void serverRefusalIsShownAndTheFormStaysOpen() {
        ItemManageActivity tab = open(3);
        click(tab, R.id.add_category);
        // A name already held by a seed category is refused, and the toast gives the reason.
        CategoryActivity form = submit(next(tab, CategoryActivity.class), "饮品");
        assertEquals("分类名称已存在", toast());
        assertFalse(form.isFinishing());

        row(tab, 0).findViewById(R.id.cate_edit).performClick();
        click(tab, R.id.edit_cate);
        form = next(tab, CategoryActivity.class);
        // An empty name is refused too. The first seed category keeps its name, and the record
        // count stays at three.
        submit(form, "");
        assertEquals("分类名称不能为空", toast());
        assertFalse(form.isFinishing());
        assertEquals("招牌主食", server.field("category", "1", "name"));
        assertEquals(3, server.count("category"));
    }
}
