/*
 * Manages a three-tab order list: a ViewPager holds three inflated pages, each with its own
 * XListView, orders list, page number, adapter and load task. bindListeners starts all three load
 * tasks on background threads. A pull-to-refresh resets the matching tab and reruns its task, and
 * load-more posts a delayed task for the list. fetchOrders builds the request for a given status
 * and page, adding the search keyword when one is set, and turns the response into Order objects.
 * The search bar stores a keyword and refreshes the tab in view, and pressing back twice exits.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.BaseActivity;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.Order;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.widget.XListView;
import dorravia.qdliehui.liehuionandroid.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderManageActivity extends BaseActivity implements View.OnClickListener, XListViewListener {

	private TextView tabText1;

	private TextView tabText2;

	private TextView tabText3;

	XListView listPage1;
	XListView listPage2;
	XListView listPage3;

	private View itemsPageView;

	/**
	 * The three page views in tab order, handed to OrderPagerAdapter.
	 */
	private List pageViews;

	/**
	 * The three tab labels, in the same order as the pages.
	 */
	List tabViews = new ArrayList();

	private int screenWidth;

	ViewPager viewPager;

	/**
	 * Lists for tabs 0, 1 and 2; onRefresh clears the one matching the refreshed list.
	 */
	ArrayList orders1;
	ArrayList orders2;
	ArrayList orders3;

	/**
	 * Page numbers per tab; onRefresh resets the matching one to 0.
	 */
	int pageNo1;
	int pageNo2;
	int pageNo3;

	/**
	 * Picks the tab the search button refreshes; the switch in onClick handles 0 to 2.
	 */
	int currentPage = 0;

	Runnable loadTask1 = new OrderAllLoadTask(this);
	Runnable loadTask2 = new OrderPendingLoadTask(this);
	Runnable loadTask3 = new OrderDoneLoadTask(this);

	OrderAdapter adapter1;
	OrderAdapter adapter2;
	OrderAdapter adapter3;

	AdapterView.OnItemClickListener itemClickListener;
	static Handler mainHandler = new Handler();

	/**
	 * True after the first back press, until OrderManageFlagResetTask runs 2500 ms later.
	 */
	boolean exitPending;

	private EditText searchInput;
	private TextView searchBtn;
	private TextView searchCancel;
	private LinearLayout searchPanel;
	private LinearLayout searchButtonBar;
	/**
	 * Null until first set and "" after cancel; fetchOrders adds it only when non-empty.
	 */
	private String searchKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_manage);

		bindViews();
		bindListeners();
	}

	protected void bindViews() {

		LayoutInflater inflater = getLayoutInflater();

		itemsPageView = inflater.inflate(R.layout.items_page, null);

		View itemsPageView2 = inflater.inflate(R.layout.items_page2, null);

		View itemsPageView3 = inflater.inflate(R.layout.items_page3, null);

		// Every page layout uses the same "itemslist" id, so each list is looked up inside its own
		// page view, not in the activity.
		listPage1 = (XListView) itemsPageView.findViewById(R.id.itemslist);

		listPage2 = (XListView) itemsPageView2.findViewById(R.id.itemslist);

		listPage3 = (XListView) itemsPageView3.findViewById(R.id.itemslist);

		searchButtonBar = (LinearLayout) findViewById(R.id.search_button);
		searchPanel = (LinearLayout) findViewById(R.id.top_search);

		searchCancel = (TextView) findViewById(R.id.search_cancle);

		searchBtn = (TextView) findViewById(R.id.search);

		searchInput = (EditText) findViewById(R.id.et_search);

		setupPager(itemsPageView, itemsPageView2, itemsPageView3);
	}

	public void setupPager(View View1, View View2, View View3) {
		viewPager = new ViewPager(this);

		tabText1 = (TextView) findViewById(R.id.text1);
		tabText2 = (TextView) findViewById(R.id.text2);
		tabText3 = (TextView) findViewById(R.id.text3);

		// Each label's listener carries its tab index, 0 to 2.
		tabText1.setOnClickListener(new TabClickListener(this, 0));
		tabText2.setOnClickListener(new TabClickListener(this, 1));
		tabText3.setOnClickListener(new TabClickListener(this, 2));

		tabViews.add(tabText1);
		tabViews.add(tabText2);
		tabViews.add(tabText3);

		viewPager = (ViewPager) findViewById(R.id.vPager);

		pageViews = new ArrayList();
		pageViews.add(View1);
		pageViews.add(View2);
		pageViews.add(View3);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;

		OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(this, pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Starting on page 0 matches the default currentPage of 0.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

	}

	/**
	 * Stops both the refresh and the load-more indicators, then sets the refresh-time label.
	 */
	final void finishRefresh(XListView list) {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh(XListView listView) {

		// Matches listPage3, then listPage2; any other list, including listPage1, resets tab 0.
		if (listView.equals(listPage3)) {
			pageNo3 = 0;
			// The adapter is told about the cleared list before reloading; it may still be null
			// before the first load.
			orders3.clear();
			if (adapter3 != null)
				adapter3.notifyDataSetChanged();
			new Thread(loadTask3).start();
		} else if (listView.equals(listPage2)) {
			pageNo2 = 0;
			orders2.clear();
			if (adapter2 != null)
				adapter2.notifyDataSetChanged();
			new Thread(loadTask2).start();
		} else {

			pageNo1 = 0;
			orders1.clear();
			if (adapter1 != null)
				adapter1.notifyDataSetChanged();
			new Thread(loadTask1).start();
		}
	}

	@Override
	public void onLoadMore(XListView listView) {

		// The list passed in tells the task which tab to load more for; it runs after a 500 ms
		// delay.
		mainHandler.postDelayed(new OrderListLoadMoreTask(this, listView), 500);
	}

	public ArrayList fetchOrders(int status, int pageNo) {

		// Requests 10 orders per page for the given status, with pageNo as "num".
		String url = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getpayorder&limit=10&type=com&user_id="
				+ Session.userId + "&status=" + status + "&num=" + pageNo;

		if (searchKeyword != null && searchKeyword.length() > 0) {
			// The single-argument URLEncoder.encode uses the platform's default charset.
			url += "&ordernum=" + URLEncoder.encode(searchKeyword);
		}
		System.out.println(url);
		// Returns an empty list when the request or the outer parse fails.
		ArrayList orders = new ArrayList();
		try {
			String jsonString = HttpUtil.get(url);

			System.out.println(jsonString);
			JSONArray entries = new JSONObject(jsonString).getJSONArray("data");

			for (int i = 0; i < entries.length(); i++) {
				JSONObject entry;
				try {
					// The inner try lets one bad entry be skipped while the remaining entries are
					// still read.
					entry = (JSONObject) entries.get(i);

					String addTime = "";
					// A null addtime is replaced by the current time in seconds.
					if (!entry.isNull("addtime")) {
						addTime = entry.getString("addtime");
					} else {
						long current = System.currentTimeMillis() / 1000;
						addTime = current + "";
					}

					// Entries with a null price or a null order_id are left out.
					if (!entry.isNull("price")) {
						double price = entry.getDouble("price");
						ArrayList orderIdsList = new ArrayList();

						if (!entry.isNull("order_id")) {
							String orderIds = entry.getString("order_id");
							// "12,15" becomes ["12", "15"], while "12" becomes ["12"].
							if (orderIds.contains(",")) {
								String[] d = orderIds.split(",");
								for (int j = 0; j < d.length; j++) {
									orderIdsList.add(d[j]);
								}
							} else {
								orderIdsList.add(orderIds);
							}
							// The count is shown as text with a fixed suffix.
							Order o = new Order(entry.getString("id"), addTime, entry.getString("count") + "个商品", price, entry.getInt("status"),
									orderIdsList, entry.getString("user_id"));
							orders.add(o);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return orders;
	}

	protected void bindListeners() {

		listPage1.setXListViewListener(this);
		listPage2.setXListViewListener(this);
		listPage3.setXListViewListener(this);

		// Both pull-to-refresh and load-more are enabled on all three lists.
		listPage1.setPullRefreshEnable(true);
		listPage2.setPullRefreshEnable(true);
		listPage3.setPullRefreshEnable(true);

		listPage1.setPullLoadEnable(true);
		listPage2.setPullLoadEnable(true);
		listPage3.setPullLoadEnable(true);

		// All three tabs start loading at once, each on its own thread.
		new Thread(loadTask1).start();
		new Thread(loadTask2).start();
		new Thread(loadTask3).start();

		searchButtonBar.setOnClickListener(this);
		searchCancel.setOnClickListener(this);
		searchBtn.setOnClickListener(this);

		itemClickListener = new OrderItemClickListener(this);

		listPage1.setOnItemClickListener(itemClickListener);
		listPage2.setOnItemClickListener(itemClickListener);
		listPage3.setOnItemClickListener(itemClickListener);

		orders1 = new ArrayList();
		orders2 = new ArrayList();
		orders3 = new ArrayList();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		switch (id) {
		case R.id.search_button:
			// Opening the panel also captures whatever text is already in the field.
			searchPanel.setVisibility(View.VISIBLE);
			searchKeyword = searchInput.getText().toString();
			break;
		case R.id.search:
			searchKeyword = searchInput.getText().toString();
			// Reload the list of the tab currently shown
			switch (currentPage) {
			case 0:
				onRefresh(listPage1);
				break;
			case 1:
				onRefresh(listPage2);
				break;
			case 2:
				onRefresh(listPage3);
				break;

			}

			break;
		case R.id.search_cancle:
			searchPanel.setVisibility(View.GONE);
			// Clearing the keyword does not reload anything; the next refresh then fetches without
			// a filter.
			searchKeyword = "";
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// First press: sets the flag, shows a toast and posts the reset; a second press before the
		// reset finishes the activity and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2.5 seconds exits the app
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(this, "再按一次退出优选", Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new OrderManageFlagResetTask(this), 2500);
			} else {

				finish();
				System.exit(0);
			}

		}
		// Back is always consumed here; any other key goes to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

}
