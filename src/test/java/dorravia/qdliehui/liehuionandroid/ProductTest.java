/*
 * Runs the product screens end to end under Robolectric against the server that AppTest provides:
 * paging and pull-to-refresh in a category list, deleting, adding and editing a product.
 * category() walks from the products tab into one category and waits for its first page. row,
 * name, count and footer read that list through its header-wrapping adapter. deviceImages,
 * pickPicture and crop play the device's gallery and the system crop so a form gets a real
 * picture. Each test then checks both the screen and the rows the server stored, through
 * server.field and server.find.
 */
package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import dorravia.qdliehui.liehuionandroid.ui.AddItemActivity;
import dorravia.qdliehui.liehuionandroid.ui.AddItemManageActivity;
import dorravia.qdliehui.liehuionandroid.ui.ItemManageActivity;
import dorravia.qdliehui.liehuionandroid.ui.SelectPicActivity;
import dorravia.qdliehui.liehuionandroid.ui.UpdateItemActivity;
import dorravia.qdliehui.liehuionandroid.widget.XListView;

public class ProductTest extends AppTest {
    /**
     * Opaque colour with green 0xAA (170) and red and blue 0. That leaves a margin of 30 over
     * green()'s threshold of 140, so JPEG compression and scaling can shift the channels a little
     * and the check still passes.
     */
    private static final int GREEN = 0xFF00AA00;

    /** Builds, as a controller, the activity that the given one started last. */
    private static <T extends Activity> ActivityController<T> opened(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be opened only once. The class check fails clearly before the wrong
        // activity is built, and setup() runs create through resume.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** From the products tab, opens the category in the given row and waits for its first page. */
    private ActivityController<AddItemManageActivity> category(int row, int rows) {
        // The products tab must show exactly three category rows before one is clicked. rows is
        // the size of the first page: 10 for category 0 (which has more to load), 3 for category 1
        // and 2 for category 2.
        loggedIn();
        ItemManageActivity tab = launch(ItemManageActivity.class);
        LinearLayout categories = tab.findViewById(R.id.listline);
        waitFor("categories", () -> categories.getChildCount() == 3);
        categories.getChildAt(row).findViewById(R.id.cate).performClick();
        ActivityController<AddItemManageActivity> products = opened(tab, AddItemManageActivity.class);
        waitFor(rows + " products", () -> count(list(products.get())) == rows);
        return products;
    }

    private static XListView list(Activity a) {
        return a.findViewById(R.id.itemslist);
    }

    private static int count(ListView list) {
        // Returns -1 while no adapter is set, so a waitFor condition that compares it to a row
        // count stays false instead of throwing. The wrapped adapter counts products only, leaving
        // out the XListView's header and footer.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row view the list shows for a product (position 0 is the header). */
    private static View row(ListView list, int i) {
        // Passing a null convertView asks the adapter for a fresh view of that product at each
        // call.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static String name(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.item_name)).getText().toString();
    }

    private static TextView footer(ListView list) {
        // The last position of the wrapping adapter is the footer. Its first child is the text
        // that reads 查看更多 and changes while a page loads.
        ViewGroup layout = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return (TextView) layout.getChildAt(0);
    }

    private static void touch(View view, int action, float y) {
        // x is fixed at 50 and only y varies. Meta state is 0, and recycle returns the event to
        // the pool once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Robolectric's native runtime looks up its NIO buffer classes lazily on first use; a first use from
     * two threads at once (main and the app's picture threads) aborts the JVM, so it is done here first.
     */
    @Test
    public void categoryShowsTenProductsLoadsTheRestAndRefreshes() {
        // Category 0 holds 13 products, and its first page shows 10 of them.
        XListView list = list(category(0, 10).get());
        assertEquals("麻婆豆腐饭", name(list, 0)); // newest first: ids 13..4
        assertEquals("红烧肉盖饭", name(list, 9));
        assertEquals("查看更多", footer(list).getText().toString());

        // The footer shows the loading text at once, and page 2 then adds the last 3 products, so
        // 10 + 3 = 13.
        footer(list).performClick();
        assertEquals("正在加载...", footer(list).getText().toString());
        waitFor("page 2", () -> count(list) == 13);
        assertEquals("扬州炒饭", name(list, 12));
        assertEquals("查看更多", footer(list).getText().toString());

        footer(list).performClick(); // page 3 is empty: nothing added
        waitFor("page 3", () -> "查看更多".equals(footer(list).getText().toString()));
        assertEquals(13, count(list));

        // pull the list down past the refresh height and let go
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // Moving from y 10 to y 400 drags the list by 390 pixels.
        touch(list, MotionEvent.ACTION_MOVE, 400);
        touch(list, MotionEvent.ACTION_UP, 400);
        // A refresh replaces everything with the first page, so the count falls from 13 back to
        // 10.
        waitFor("refresh", () -> count(list) == 10);
        assertEquals("麻婆豆腐饭", name(list, 0));
        // Position 0 of the wrapping adapter is the header, which shows the refresh label and the
        // time of the last update.
        assertTrue(texts(list.getAdapter().getView(0, null, list)).startsWith("下拉刷新\n上次更新: 刚刚"));
    }

    @Test
    public void productIsDeletedAfterConfirmation() {
        // Category 1 has 3 products, and the newest one, 豆浆, is product 16 on the server.
        XListView list = list(category(1, 3).get());
        assertEquals("豆浆", name(list, 0));
        row(list, 0).findViewById(R.id.del).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认删除商品吗?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> "删除成功".equals(toast()));
        assertEquals(2, count(list));
        assertEquals("酸梅汤", name(list, 0));
        // server.field returns null once the row is gone from the server.
        assertNull(server.field("product", "16", "name"));

        // a delete that cannot reach the server says so
        System.setProperty("http.proxyPort", "1");
        ShadowToast.reset();
        row(list, 0).findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("failure", () -> toast() != null);
        assertEquals("获取数据异常", toast());
        // A failed delete leaves both remaining products in the list.
        assertEquals(2, count(list));
    }

    /** Pictures the device holds, saved through MediaStore the way a camera or gallery app does. */
    private static void deviceImages() throws Exception {
        // MediaStore inserts need mounted storage, and FakeMediaProvider registered under
        // MediaStore.AUTHORITY backs the content resolver. Food gets two pictures and Camera one,
        // which are the counts pickPicture asserts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        save("Pictures/Food", "rice.png", Color.RED, Bitmap.CompressFormat.PNG);
        save("Pictures/Food", "noodles.jpg", Color.BLUE, Bitmap.CompressFormat.JPEG);
        save("DCIM/Camera", "chicken.png", GREEN, Bitmap.CompressFormat.PNG);
        // a file that is no picture, beside the camera's
        new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/notes.txt")).close();
    }

    /**
     * RELATIVE_PATH places the file in that folder. Each picture is 80x60 and a single colour, so
     * any of its pixels shows that colour, and crop() later checks that the width is still 80. PNG
     * ignores the quality of 90.
     */
    private static void save(String folder, String name, int color, Bitmap.CompressFormat format) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, format == Bitmap.CompressFormat.PNG ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            bitmap.compress(format, 90, out);
        }
    }

    /**
     * Taps the form's picture, chooses 从相册 (SelectPicActivity), opens the folder popup, picks the
     * folder and its only picture, and comes back to the form, which asks for the crop.
     */
    private static void pickPicture(ActivityController<? extends Activity> form) {
        // Tapping the avatar opens a popup, and its pic_select entry starts the picker.
        tap(form.get(), form.get().findViewById(R.id.avatar));
        tap(form.get(), popup().getContentView().findViewById(R.id.pic_select));
        form.pause().stop();
        ActivityController<SelectPicActivity> picker = opened(form.get(), SelectPicActivity.class);
        SelectPicActivity pics = picker.get();
        GridView grid = pics.findViewById(R.id.id_gridView);
        waitFor("pictures", () -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount()); // the folder with the most pictures comes first

        // The bottom bar opens the popup that lists the folders.
        click(pics, R.id.id_bottom_ly);
        PopupWindow folders = popup();
        assertTrue(folders.isShowing());
        ListView dirs = folders.getContentView().findViewById(R.id.id_list_dir);
        // The assertion does not fix the order of the two folder rows, so both texts are joined
        // and the Camera row's index is found from its text.
        String first = texts(dirs.getAdapter().getView(0, null, dirs)), second = texts(dirs.getAdapter().getView(1, null, dirs));
        assertTrue(first + second, (first + second).contains("/Food  2张") && (first + second).contains("/Camera  1张"));
        int camera = first.contains("Camera") ? 0 : 1;
        // Clicking the Camera row filters the grid to that folder's one picture and closes the
        // popup.
        dirs.performItemClick(dirs.getAdapter().getView(camera, null, dirs), camera, camera);
        assertFalse(folders.isShowing());
        assertEquals("/Camera", text(pics, R.id.id_choose_dir));
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the picture finishes the picker. The picker is then destroyed and the form
        // restarted, and the form then starts the crop request that crop() reads.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_image).performClick();
        assertTrue(pics.isFinishing());
        picker.pause().stop().destroy();
        form.restart().start().resume();
    }

    /** The system crop: writes the requested square JPEG where the app asked, then returns. */
    private static void crop(ActivityController<? extends Activity> form) throws Exception {
        // This is the request the form started for a result after the picture was picked. Its
        // request code must be 3.
        ShadowActivity.IntentForResult request = shadowOf(form.get()).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", request.intent.getAction());
        assertEquals(3, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // outputX gives the side of the square, for example 300 in the add test and 320 in the
        // edit test. A missing extra gives 0, and createScaledBitmap rejects a size of 0.
        int size = request.intent.getIntExtra("outputX", 0);
        Bitmap source = BitmapFactory.decodeFile(request.intent.getData().getPath());
        // An 80x60 picture is scaled to size x size and written as JPEG to the EXTRA_OUTPUT path
        // the form asked for.
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createScaledBitmap(source, size, size, true).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertEquals(80, BitmapFactory.decodeFile(request.intent.getData().getPath()).getWidth()); // the device's picture stays
        // The result is delivered while the form is paused, as on a real return, and the form is
        // then resumed.
        form.pause();
        shadowOf(form.get()).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        form.resume();
    }

    private static PopupWindow popup() {
        // This is the latest popup shown anywhere in the application, which is the one the last
        // tap opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Bitmap bitmap(ImageView view) {
        // Returns null when the view has no drawable or one that is not a BitmapDrawable, so
        // green() then fails.
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static boolean green(Bitmap b, int size) {
        // The width check confirms the cropped square is shown, for example 300 wide, rather than
        // the 80-wide original or a placeholder.
        if (b == null || b.getWidth() != size) {
            return false;
        }
        // Reads the centre pixel, for example (150, 150) for a size of 300.
        int c = b.getPixel(size / 2, size / 2);
        return Color.green(c) > 140 && Color.red(c) < 50 && Color.blue(c) < 50;
    }

    /** A tap on the form (Robolectric's getCurrentFocus() returns only what it is told: the focused field). */
    private static void tap(Activity form, View view) {
        // findFocus returns the focused view in the window, or null.
        shadowOf(form).setCurrentFocus(form.getWindow().getDecorView().findFocus());
        view.performClick();
    }

    private static String fields(Activity form) {
        StringBuilder sb = new StringBuilder();
        // Each of the seven fields is followed by a bar in this order: name, category, price,
        // member price, amount, danwei, instruct. With only the category filled, this gives
        // "|招牌主食||||||".
        for (int id : new int[] {R.id.itemname, R.id.categoryname, R.id.price, R.id.price_mem, R.id.amount, R.id.danwei, R.id.instruct}) {
            sb.append(text(form, id)).append('|');
        }
        return sb.toString();
    }

    /** Taps into a field (it takes the focus) and types. */
    private static void fill(Activity form, int id, String value) {
        // The field takes focus first so that the next tap records it as the current focus.
        form.findViewById(id).requestFocus();
        type(form, id, value);
    }

    private static void finish(Activity form) {
        // Clearing the toasts means the toast() read right after this tap shows only its own
        // message.
        ShadowToast.reset();
        tap(form, form.findViewById(R.id.finish));
    }

    /**
     * The picture is checked first: finishing an empty form fails on the missing picture before
     * the name is checked.
     */
    @Test
    public void productIsAddedWithAPictureFromTheDeviceAndListed() throws Exception {
        deviceImages();
        ActivityController<AddItemManageActivity> products = category(0, 10);
        click(products.get(), R.id.add_item);
        ActivityController<AddItemActivity> form = opened(products.get(), AddItemActivity.class);
        AddItemActivity add = form.get();
        assertEquals("招牌主食", text(add, R.id.categoryname));
        finish(add);
        assertEquals("您未选择图片", toast());

        // the camera comes back without a photo
        tap(add, add.findViewById(R.id.avatar));
        // The camera intent is started. The form then cycles through stop and restart with no
        // result, as if the camera had been closed.
        tap(add, popup().getContentView().findViewById(R.id.take_photo));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).getNextStartedActivity().getAction());
        form.pause().stop().restart().start().resume();
        assertEquals("获取照片失败", toast());

        pickPicture(form);
        crop(form);
        // After picking and cropping, the avatar shows the 300-pixel green square.
        assertTrue(green(bitmap(add.findViewById(R.id.avatar)), 300));
        finish(add);
        assertEquals("您未填写商品名", toast());

        fill(add, R.id.itemname, "香菇滑鸡饭");
        fill(add, R.id.price, "20.005");
        // The price field keeps two decimals at most, so "20.005" becomes "20.00".
        assertEquals("20.00", text(add, R.id.price));
        fill(add, R.id.price_mem, "20");
        finish(add);
        // A member price of 20 equals the price of 20.00 and is refused, because it must be lower.
        assertEquals("会员价可不填，但填写值需低于原价", toast());
        fill(add, R.id.price_mem, "18.999");
        assertEquals("18.99", text(add, R.id.price_mem));
        fill(add, R.id.amount, "30");
        fill(add, R.id.danwei, "份");
        fill(add, R.id.instruct, "新品上市");
        finish(add);
        waitFor("added", () -> toast() != null);
        assertEquals("添加成功", toast());
        assertEquals("|招牌主食||||||", fields(add)); // emptied for the next one

        // The server stored an uploaded jpg path, category 1 for the first category, and the
        // trimmed member price.
        String id = server.find("product", "name", "香菇滑鸡饭");
        String picture = server.field("product", id, "imgsrc");
        assertTrue(picture, picture.matches("uploads/img\\d+\\.jpg"));
        assertEquals("1", server.field("product", id, "cate"));
        assertEquals("18.99", server.field("product", id, "vip_price"));

        // back on the list: reloaded, the new product first, its picture from the server
        form.pause().stop().destroy();
        products.restart().start().resume();
        XListView list = list(products.get());
        // The page still holds 10 rows, so the wait looks for a new first row instead of a new
        // count.
        waitFor("list reloaded", () -> count(list) == 10 && !"麻婆豆腐饭".equals(name(list, 0)));
        View first = row(list, 0);
        assertEquals("香菇滑鸡饭", ((TextView) first.findViewById(R.id.item_name)).getText().toString());
        ImageView avatar = first.findViewById(R.id.item_avatar);
        waitFor("picture from the server", () -> green(bitmap(avatar), 300));
    }

    @Test
    public void pickerWithoutStorageSaysSoAndItsFolderBarOpensNothing() {
        // Without mounted storage the picker finds no folders.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<AddItemManageActivity> products = category(0, 10);
        click(products.get(), R.id.add_item);
        AddItemActivity add = opened(products.get(), AddItemActivity.class).get();
        tap(add, add.findViewById(R.id.avatar));
        tap(add, popup().getContentView().findViewById(R.id.pic_select));
        SelectPicActivity pics = opened(add, SelectPicActivity.class).get();
        assertEquals("暂无外部存储", toast());
        click(pics, R.id.id_bottom_ly); // no folders were scanned: no popup, the window not dimmed
        // An alpha of 1 means no popup dimmed the window.
        assertEquals(1f, pics.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void productIsEditedFromItsPrefilledFormWithANewPicture() throws Exception {
        deviceImages();
        ActivityController<AddItemManageActivity> products = category(1, 3);
        XListView list = list(products.get());
        // Row 2 is at adapter position 3, because the header takes position 0.
        list.performItemClick(row(list, 2), 3, 3); // 可乐, below the header
        ActivityController<UpdateItemActivity> form = opened(products.get(), UpdateItemActivity.class);
        UpdateItemActivity edit = form.get();
        // Both prices come back prefilled as decimal strings, with the member price 0.0.
        assertEquals("可乐|饮品|3.0|0.0|100|瓶|330毫升罐装|", fields(edit));
        ImageView avatar = edit.findViewById(R.id.avatar);
        // The product's existing picture from the server is 16 pixels wide.
        waitFor("its picture", () -> bitmap(avatar) != null && bitmap(avatar).getWidth() == 16);

        fill(edit, R.id.itemname, "可口可乐");
        fill(edit, R.id.price, "3.5");
        pickPicture(form); // the product has a picture already: the new one must still be uploaded
        form.pause(); // the crop is cancelled, and not asked for again
        // The pending crop request is answered with RESULT_CANCELED and no data.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        form.resume();
        // A request code of -1 marks the picker's plain start, so no new crop request came after
        // the cancel.
        assertEquals(-1, shadowOf(edit).peekNextStartedActivityForResult().requestCode); // the picker's start is the last
        pickPicture(form);
        crop(form);
        // The edit form asks for a 320-pixel crop.
        assertTrue(green(bitmap(avatar), 320));
        finish(edit);
        // A successful update closes the form.
        waitFor("updated", edit::isFinishing);
        assertEquals("更新成功", toast());
        // Product 14 keeps category 2 and stores the new name, price and uploaded picture.
        assertEquals("可口可乐", server.field("product", "14", "name"));
        assertEquals("3.5", server.field("product", "14", "price"));
        assertEquals("2", server.field("product", "14", "cate"));
        String picture = server.field("product", "14", "imgsrc");
        assertTrue(picture, picture.matches("uploads/img\\d+\\.jpg"));
    }

    @Test
    public void editFormChecksShowTheirMessages() {
        ActivityController<AddItemManageActivity> products = category(2, 2);
        XListView list = list(products.get());
        list.performItemClick(row(list, 0), 1, 1); // 炸鸡翅, which has no picture
        UpdateItemActivity edit = opened(products.get(), UpdateItemActivity.class).get();
        fill(edit, R.id.itemname, "");
        finish(edit);
        assertEquals("您未填写商品名", toast());
        fill(edit, R.id.itemname, "香酥鸡翅");
        fill(edit, R.id.price, "");
        finish(edit);
        assertEquals("您未填写价格", toast());

        // prices keep two decimals at most, and no leading zero or bare dot
        fill(edit, R.id.price, "12.345");
        assertEquals("12.34", text(edit, R.id.price));
        // Examples: "." becomes "0." and "05" becomes "0".
        fill(edit, R.id.price_mem, ".");
        assertEquals("0.", text(edit, R.id.price_mem));
        fill(edit, R.id.price_mem, "05");
        assertEquals("0", text(edit, R.id.price_mem));
        // A member price of 12.34 equals the trimmed price and is refused.
        fill(edit, R.id.price_mem, "12.34");
        finish(edit);
        assertEquals("会员价可不填，但填写值需低于原价", toast());
        // With every field valid, the missing picture is what stops the update.
        fill(edit, R.id.price_mem, "");
        finish(edit);
        assertEquals("您未选择图片", toast());
        // The form stays open, and the server still holds the old name.
        assertFalse(edit.isFinishing());
        assertEquals("炸鸡翅", server.field("product", "18", "name"));
    }
}
