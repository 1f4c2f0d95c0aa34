package dorravia.qdliehui.liehuionandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.ui.ChangeShopActivity;
import dorravia.qdliehui.liehuionandroid.ui.LBSMapActivity;
import dorravia.qdliehui.liehuionandroid.ui.ShopActivity;

public class ShopTest extends AppTest {
    private ActivityController<ShopActivity> shopScreen;

    /** The shop tab as MainActivity starts it, waited until the seed shop is shown. */
    private ShopActivity openShop() {
        loggedIn();
        Session.avatarUrl = null; // no picture saved, as LoadingActivity restores a saved user
        shopScreen = Robolectric.buildActivity(ShopActivity.class).setup();
        ShopActivity shop = shopScreen.get();
        waitFor("shop name", () -> text(shop, R.id.shop_name).equals("猎惠小店"));
        return shop;
    }

    /** The settings button's screen, kept with its controller so it can be paused and resumed. */
    private ActivityController<ChangeShopActivity> openEditor(ShopActivity shop) {
        click(shop, R.id.settings_btn);
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(ChangeShopActivity.class.getName(), intent.getComponent().getClassName());
        shopScreen.pause();
        ActivityController<ChangeShopActivity> editor = Robolectric.buildActivity(ChangeShopActivity.class, intent).setup();
        ChangeShopActivity change = editor.get();
        waitFor("form filled", () -> text(change, R.id.shop_name).equals("猎惠小店"));
        return editor;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static int centreColour(ImageView view) {
        Drawable d = view.getDrawable();
        assertTrue("picture shown", d instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xffffff;
    }

    private static boolean near(int rgb, int expected) {
        return Math.abs(Color.red(rgb) - Color.red(expected)) < 12 && Math.abs(Color.green(rgb) - Color.green(expected)) < 12
                && Math.abs(Color.blue(rgb) - Color.blue(expected)) < 12;
    }

    @Test
    public void shopPageShowsTheSeedShop() {
        ShopActivity shop = openShop();
        assertEquals("4.6", text(shop, R.id.point));
        assertEquals("0532-88886666", text(shop, R.id.phone));
        assertEquals("山东省青岛市市南区香港中路10号", text(shop, R.id.addr));
        assertEquals("3公里", text(shop, R.id.fanwei));
        assertEquals("5", text(shop, R.id.fee));
        assertEquals("本店新开张，满50元减5元，欢迎惠顾！", text(shop, R.id.notice));
        assertEquals("30", text(shop, R.id.ptime));
        assertEquals("20", text(shop, R.id.startprice));
        assertEquals("营业中", text(shop, R.id.statustxt));
        assertTrue(((CheckBox) shop.findViewById(R.id.status)).isChecked());
        LinearLayout stars = (LinearLayout) shop.findViewById(R.id.stars_layout);
        assertEquals(5, stars.getChildCount());
        for (int i = 0; i < 5; i++) {
            int res = shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId();
            assertEquals("star " + i, i < 4 ? R.drawable.star : R.drawable.star_dis, res);
        }
        ImageView head = (ImageView) shop.findViewById(R.id.personal_head_img);
        waitFor("shop picture", () -> head.getDrawable() instanceof BitmapDrawable && near(centreColour(head), 0xff8800));
    }

    @Test
    public void editedShopIsSavedAndShownOnTheShopPage() {
        ShopActivity shop = openShop();
        ActivityController<ChangeShopActivity> editor = openEditor(shop);
        ChangeShopActivity change = editor.get();
        assertEquals("0532-88886666", text(change, R.id.phone));
        assertEquals("5", text(change, R.id.fee));
        assertEquals("营业中", text(change, R.id.statustxt));
        assertEquals("山东省青岛市市南区香港中路10号", text(change, R.id.addr));

        type(change, R.id.shop_name, "猎惠新店");
        type(change, R.id.phone, "0532-12345678");
        type(change, R.id.fee, "8");
        click(change, R.id.status);
        assertEquals("休息中", text(change, R.id.statustxt));
        click(change, R.id.settings_btn);
        waitFor("saved and closed", change::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("猎惠新店", server.field("user", "1", "com_name"));
        assertEquals("0532-12345678", server.field("user", "1", "phone"));
        assertEquals("8", server.field("user", "1", "fee"));
        assertEquals("0", server.field("user", "1", "com_open"));

        editor.pause().stop().destroy();
        shopScreen.resume();
        // refreshUi shows the session's new name at once; the phone comes only with the reload
        waitFor("reloaded", () -> text(shop, R.id.phone).equals("0532-12345678"));
        assertEquals("猎惠新店", text(shop, R.id.shop_name));
        assertEquals("8", text(shop, R.id.fee));
        assertEquals("休息中", text(shop, R.id.statustxt));
        assertFalse(((CheckBox) shop.findViewById(R.id.status)).isChecked());
    }

    @Test
    public void serverRefusalKeepsTheFormOpenWithItsMessage() {
        ChangeShopActivity change = openEditor(openShop()).get();
        type(change, R.id.shop_name, "");
        click(change, R.id.settings_btn);
        waitFor("refusal", () -> "店铺名称不能为空".equals(toast()));
        assertFalse(change.isFinishing());
        assertEquals("猎惠小店", server.field("user", "1", "com_name"));

        // no answer from the server: a failure is shown, not the last message
        System.setProperty("http.proxyPort", "1");
        click(change, R.id.settings_btn);
        waitFor("failure", () -> "获取数据异常".equals(toast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void feeKeepsTwoDecimals() {
        ChangeShopActivity change = openEditor(openShop()).get();
        type(change, R.id.fee, "5.678");
        assertEquals("5.67", text(change, R.id.fee));
        type(change, R.id.fee, ".");
        assertEquals("0.", text(change, R.id.fee));
        type(change, R.id.fee, "07");
        assertEquals("0", text(change, R.id.fee));
    }

    @Test
    public void croppedPhotoIsUploadedAndBecomesTheShopPicture() {
        ShopActivity shop = openShop();
        ActivityController<ChangeShopActivity> editor = openEditor(shop);
        ChangeShopActivity change = editor.get();

        // gallery, then the crop is cancelled
        click(change, R.id.person);
        PopupWindow popup = latestPopup();
        popup.getContentView().findViewById(R.id.pic_select).performClick();
        Intent pick = shadowOf(change).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(change).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(change).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        shadowOf(change).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertEquals("已取消", toast());

        // camera, then the crop returns the picture
        click(change, R.id.person);
        latestPopup().getContentView().findViewById(R.id.take_photo).performClick();
        Intent capture = shadowOf(change).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(change).receiveResult(capture, Activity.RESULT_OK, null);
        crop = shadowOf(change).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), crop.getData());
        shadowOf(change).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(new Bundle())); // the crop app returns no picture
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2266cc);
        shadowOf(change).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        click(change, R.id.settings_btn);
        waitFor("saved and closed", change::isFinishing);
        String imgsrc = server.field("user", "1", "imgsrc");
        assertTrue(imgsrc, imgsrc.matches("uploads/img\\d+\\.jpg"));
        assertEquals("image/jpeg", server.field("image", imgsrc, "type"));

        editor.pause().stop().destroy();
        shopScreen.resume();
        ImageView head = (ImageView) shop.findViewById(R.id.personal_head_img);
        waitFor("uploaded picture shown", () -> head.getDrawable() instanceof BitmapDrawable && near(centreColour(head), 0x2266cc));
    }

    @Test
    public void mapPositionBecomesTheSavedAddress() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.1072);
        here.setLongitude(120.4685);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        ActivityController<ChangeShopActivity> editor = openEditor(openShop());
        ChangeShopActivity change = editor.get();
        click(change, R.id.addr);
        editor.pause();
        // the map's first lookup (of the starting point) ends before the located position arrives, as on a device
        ActivityController<LBSMapActivity> mapScreen = Robolectric.buildActivity(LBSMapActivity.class,
                shadowOf(change).getNextStartedActivity()).create();
        LBSMapActivity map = mapScreen.get();
        waitFor("first lookup", () -> text(map, R.id.map_bubbleText).length() > 0);
        mapScreen.start().postCreate(null).resume().visible();
        String address = "山东省青岛市崂山区海尔路178号";
        waitFor("address in the bubble", () -> text(map, R.id.map_bubbleText).equals(address));
        click(map, R.id.btn_location_send);
        assertTrue(map.isFinishing());
        assertEquals(address, AppState.mapAddress);

        editor.resume();
        assertEquals(address, text(change, R.id.addr));
        click(change, R.id.settings_btn);
        waitFor("saved and closed", change::isFinishing);
        assertEquals(address, server.field("user", "1", "com_add"));
        assertEquals(120.4685, Double.parseDouble(server.field("user", "1", "map_x")), 1e-6);
        assertEquals(36.1072, Double.parseDouble(server.field("user", "1", "map_y")), 1e-6);
        editor.pause().stop().destroy();
    }
}
