/*
 * Lists a shop's product categories and sends taps to the screens that add, open, edit or delete
 * them. Each onResume empties listLayout and categories, then starts loadCategoriesRunnable on a
 * new thread. loadCategories fetches the category list over HTTP, appends one Product per entry
 * and leaves the server's msg in message. A tap on a category's edit control places the popup
 * categoryMenu beside it, shows the grey boards and records selectedCategoryId. The popup's edit
 * and delete entries then use that id, and deleteCategory sends it to the server. Both network
 * methods block while the request runs and write message.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.Product;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemManageActivity extends Activity implements View.OnClickListener {
    private LinearLayout categoryMenu, addCategoryView, addItemView;
    private View greyBoard, greyBoard2, greyBoard3, greyBoard4;
    /**
     * Id of the category whose edit control was tapped last, read from its R.string.cid tag. The
     * edit entry and deleteCategory both use it, so a cate_edit tap has to come first or the value
     * is null.
     */
    private String selectedCategoryId;
    private TextView editCategoryView, deleteCategoryView;
    LayoutInflater layoutInflater;
    private Intent intent;
    private boolean loading = false;
    LinearLayout listLayout;
    ProgressDialog progressDialog;
    /**
     * Set by the first back press; while it is true, the next back press exits.
     */
    boolean exitPending = false;
    static Handler handler = new Handler();
    /**
     * Holds Product entries built by loadCategories. onResume clears it before each reload because
     * loadCategories only appends.
     */
    ArrayList categories = new ArrayList();
    ArrayList categoryNames = new ArrayList();
    ArrayList categoryIds = new ArrayList();
    /**
     * Result of the last server call: "1" after a successful category load, otherwise the msg text
     * the server returned. A failed request leaves the earlier value in place.
     */
    String message;
    Runnable loadCategoriesRunnable = new CategoryLoadTask(this);
    Runnable deleteCategoryRunnable = new CategoryDeleteTask(this);
    int scrollTop;

    // Shows or hides the grey overlay boards around the category menu
    private void setGreyBoardVisibility(int _visibility) {
        this.greyBoard.setVisibility(_visibility);
        this.greyBoard2.setVisibility(_visibility);
        this.greyBoard3.setVisibility(_visibility);
        this.greyBoard4.setVisibility(_visibility);
    }

    /**
     * Must run after setContentView because findViewById searches the inflated layout, and
     * bindListeners relies on these fields being non-null.
     */
    private void bindViews() {
        this.layoutInflater = getLayoutInflater();
        this.addCategoryView = (LinearLayout) findViewById(R.id.add_category);
        this.addItemView = (LinearLayout) findViewById(R.id.add_item);
        this.listLayout = (LinearLayout) findViewById(R.id.listline);
        this.categoryMenu = (LinearLayout) findViewById(R.id.cate_menu);
        this.editCategoryView = (TextView) findViewById(R.id.edit_cate);
        this.deleteCategoryView = (TextView) findViewById(R.id.del_cate);
        this.greyBoard = findViewById(R.id.grey_board);
        this.greyBoard2 = findViewById(R.id.grey_board2);
        this.greyBoard3 = findViewById(R.id.grey_board3);
        this.greyBoard4 = findViewById(R.id.grey_board4);
    }

    private void bindListeners() {
        this.addCategoryView.setOnClickListener(this);
        this.addItemView.setOnClickListener(this);
        this.greyBoard.setOnClickListener(this);
        this.greyBoard2.setOnClickListener(this);
        this.greyBoard3.setOnClickListener(this);
        this.greyBoard4.setOnClickListener(this);
        this.editCategoryView.setOnClickListener(this);
        this.deleteCategoryView.setOnClickListener(this);
    }

    /**
     * Blocks on an HTTP request, so it has to run off the UI thread. Null fields get defaults: an
     * entry {"id":5,"name":"Soup","count":null} becomes Product(5, "Soup", 0). Entries are
     * appended to categories in server order.
     */
    public void loadCategories() {
        this.loading = false;
        // A null Session.userId is concatenated as the text "null".
        String url = "http://api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getcategory&user_id="
                + Session.userId;
        System.out.println(url);
        try {
            String response = HttpUtil.get(url);
            System.out.println("cates:" + response);
            final JSONObject jo = new JSONObject(response);
            final String s = jo.getString("msg");
            // Only "1" counts as success; any other msg is kept as message and data is not read.
            if (s.equals("1"))
            {
                this.message = "1";
                JSONArray ja = jo.getJSONArray("data");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo_inside = (JSONObject) ja.get(i);
                    String name = jo_inside.isNull("name") ? "" : jo_inside.getString("name");
                    int count = jo_inside.isNull("count") ? 0 : jo_inside.getInt("count");
                    int ci = jo_inside.isNull("id") ? 0 : jo_inside.getInt("id");
                    Product c = new Product(ci, name, count);
                    this.categories.add(c);
                }
            }
            else
            {
                this.message = s;
            }
        }
        catch (Exception e) {
            // Any failure (network, malformed JSON, missing msg key) is only printed. message and
            // any categories already appended stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Sends selectedCategoryId to the server and keeps the msg reply in message. Like
     * loadCategories, it blocks on HTTP and only prints exceptions, so message is unchanged on
     * failure.
     */
    public void deleteCategory() {
        this.loading = false;
        String url = "http://api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=delcategory&cate="
                + this.selectedCategoryId;
        System.out.println(url);
        try
        {
            final JSONObject jo = new JSONObject(HttpUtil.get(url));
            this.message = jo.getString("msg");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_manage);
        this.intent = getIntent();
        this.layoutInflater = getLayoutInflater();
        // The progress dialog appears before the views are bound; the category load itself starts
        // later, in onResume, which follows onCreate.
        this.progressDialog = ProgressDialog.show(this, null, "读取分类列表中，请稍后...");
        bindViews();
        bindListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_item:
                Intent addItemIntent = new Intent(this, AddItemActivity.class);
                // ArrayList goes in as a Serializable extra; the category row tap below passes the
                // same two lists under the same keys.
                addItemIntent.putExtra("cates", this.categoryIds);
                addItemIntent.putExtra("catenames", this.categoryNames);
                startActivity(addItemIntent);
                return;
            case R.id.add_category:
                startActivity(new Intent(this, CategoryActivity.class));
                return;
            default:
                // Second-level switch for the category row and popup menu ids; any other id is
                // ignored.
                switch (v.getId()) {
                    case R.id.cate:
                        Intent menuClickIntent = new Intent(this, AddItemManageActivity.class);
                        // The row's id comes from its plain tag, while cate_edit uses keyed tags.
                        menuClickIntent.putExtra("cid", v.getTag().toString());
                        menuClickIntent.putExtra("cates", this.categoryIds);
                        menuClickIntent.putExtra("catenames", this.categoryNames);
                        startActivity(menuClickIntent);
                        return;
                    case R.id.cate_edit:
                        // The row's y position is stored as a string tag under R.string.topy and
                        // must parse as an integer. Example: a tag of "200" puts the menu's top
                        // margin at 240, sets the left and bottom margins to 0 and keeps the right
                        // margin.
                        int top = Integer.parseInt(v.getTag(R.string.topy).toString());
                        System.out.println(top);
                        // The cast requires categoryMenu to sit directly in a FrameLayout.
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.categoryMenu.getLayoutParams();
                        lp.setMargins(0, top + 40, lp.rightMargin, 0);
                        this.categoryMenu.setLayoutParams(lp);
                        this.categoryMenu.setVisibility(View.VISIBLE);
                        setGreyBoardVisibility(View.VISIBLE);
                        this.selectedCategoryId = v.getTag(R.string.cid).toString();
                        return;
                    case R.id.del_cate:
                        // Menu and overlay close before the dialog opens, so neither dialog button
                        // has to hide them.
                        setGreyBoardVisibility(View.GONE);
                        this.categoryMenu.setVisibility(View.GONE);
                        AlertDialog.Builder dia = new AlertDialog.Builder(this);
                        dia.setTitle("提示").setMessage("确认删除分类吗?");
                        dia.setPositiveButton("确定", new DeleteConfirmListener(this)).setNegativeButton("取消", new DeleteCancelListener(this)).show();
                        return;
                    case R.id.edit_cate:
                        setGreyBoardVisibility(View.GONE);
                        this.categoryMenu.setVisibility(View.GONE);
                        Intent editCategoryIntent = new Intent(this, CategoryActivity.class);
                        editCategoryIntent.putExtra("cid", this.selectedCategoryId);
                        editCategoryIntent.putExtra("edit", true);
                        startActivity(editCategoryIntent);
                        return;
                    // Any tap on the overlay dismisses the menu without changing
                    // selectedCategoryId.
                    case R.id.grey_board:
                    case R.id.grey_board2:
                    case R.id.grey_board3:
                    case R.id.grey_board4:
                        setGreyBoardVisibility(View.GONE);
                        this.categoryMenu.setVisibility(View.GONE);
                        return;
                    default:
                        return;
                }
        }
    }

    // Back key pressed twice within 2.5 seconds exits the app
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.exitPending) {
                this.exitPending = true;
                Toast.makeText(this, "再按一次退出猎惠", Toast.LENGTH_SHORT).show();
                // A new Handler runs ResetFlagRunnable after 2500 ms.
                new Handler().postDelayed(new ResetFlagRunnable(this), 2500);
            } else {
                finish();
                // System.exit ends the whole process after finish, not just this screen.
                System.exit(0);
            }
        }
        // Returning true for the back key stops the default back handling; other keys go to the
        // superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on return from the add, edit and delete screens, so clearing first
        // keeps the appended list from holding duplicates.
        this.listLayout.removeAllViews();
        this.categories.clear();
        this.scrollTop = 0;
        new Thread(this.loadCategoriesRunnable).start();
    }
}
