/*
 * Hosts four tab screens in a TabHost and drives a custom bottom bar whose four clickable layouts
 * switch tabs and recolour their icon and label. onCreate restores the user id and last tab from
 * saved state. initViews then looks up the bar's views, and setupTabs registers the tabs and fills
 * three lists in tab order, so index n in each list belongs to tab n. currentTab records the
 * highlighted tab, and onClick and onResume grey it out before highlighting another. onResume also
 * applies pendingTab, a static tab-switch request, or opens LoginActivity when Session holds no
 * user id.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;

public class MainActivity extends TabActivity implements View.OnClickListener {

	/**
	 * Tab index to switch to on the next onResume. Only values above 0 act, and onResume puts it
	 * back to 0 once applied. Being static, it survives this instance being recreated.
	 */
	public static int pendingTab = 0;
	/**
	 * Static lifecycle flags: resumed is true between onResume and onPause, and created is true
	 * between onCreate and onDestroy.
	 */
	public static boolean resumed = false;
	public static boolean created = false;
	
	/**
	 * Set once LoginActivity has been launched for lack of a user id. A later resume that still
	 * finds no id ends the process instead of opening login again.
	 */
	public static boolean loginShown = false;
	
	private RelativeLayout tab4Layout;
	private LinearLayout tab1Layout, tab2Layout, tab3Layout;

	private TextView shopLabel, productLabel, orderLabel, myLabel;
	
	private TextView bottomIcon1, bottomIcon2, bottomIcon3, bottomIcon4;

	private TextView unreadMsgLabel;
	
	private TabHost tabHost;
	
	/**
	 * Index (0 to 3) of the highlighted tab. onClick reads it to reset the old tab before changing
	 * it.
	 */
	private int currentTab;
	
	/**
	 * Raw lists filled by setupTabs in tab order, so every read casts the element back to
	 * TextView. They are empty until setupTabs has run.
	 */
	private List textLabels = new ArrayList(), iconViews = new ArrayList(),
			tabLayouts = new ArrayList();

	boolean exitPending = false;
	Handler handler = new Handler();
	public static final String simpleName = MainActivity.class.getSimpleName();

	private void initViews() {
		tab1Layout = (LinearLayout) findViewById(R.id.main_tab1);
		tab2Layout = (LinearLayout) findViewById(R.id.main_tab2);
		tab3Layout = (LinearLayout) findViewById(R.id.main_tab3);
		tab4Layout = (RelativeLayout) findViewById(R.id.main_tab4);

		shopLabel = (TextView) findViewById(R.id.dianpu); // 店铺
		productLabel = (TextView) findViewById(R.id.shangpin); // 商品
		orderLabel = (TextView) findViewById(R.id.dingdan); // 订单
		myLabel = (TextView) findViewById(R.id.wode); // 我的

		bottomIcon1 = (TextView) findViewById(R.id.bottom1);
		bottomIcon2 = (TextView) findViewById(R.id.bottom2);
		bottomIcon3 = (TextView) findViewById(R.id.bottom3);
		bottomIcon4 = (TextView) findViewById(R.id.bottom4);
		
		unreadMsgLabel = (TextView)findViewById(R.id.unread_msg_number);
	}

	/**
	 * Tags and indicators "0" to "3" equal the tab indices, so a tab can be selected by turning
	 * its index into a tag. Only the shop tab receives the user id, passed as the "id" extra and
	 * read from Session when the tab is built.
	 */
	private void setupTabs() {
		tabHost = getTabHost();
		
		Intent shopIntent = new Intent(this, ShopActivity.class);
		shopIntent.putExtra("id", Session.userId);
		Intent itemIntent = new Intent(this, ItemManageActivity.class);
		Intent orderIntent = new Intent(this, OrderManageActivity.class);
		Intent myIntent = new Intent(this, MyActivity.class);
		
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator("0")
				.setContent(shopIntent));
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator("1")
				.setContent(itemIntent));
		tabHost.addTab(tabHost.newTabSpec("2").setIndicator("2")
				.setContent(orderIntent));
		tabHost.addTab(tabHost.newTabSpec("3").setIndicator("3")
				.setContent(myIntent));
		
		tabHost.setCurrentTabByTag("0");
		
		tab1Layout.setOnClickListener(this);
		tab2Layout.setOnClickListener(this);
		tab3Layout.setOnClickListener(this);
		tab4Layout.setOnClickListener(this);
		
		tabLayouts.add(tab1Layout);
		tabLayouts.add(tab2Layout);
		tabLayouts.add(tab3Layout);
		tabLayouts.add(tab4Layout);

		textLabels.add(shopLabel);
		textLabels.add(productLabel);
		textLabels.add(orderLabel);
		textLabels.add(myLabel);

		iconViews.add(bottomIcon1);
		iconViews.add(bottomIcon2);
		iconViews.add(bottomIcon3);
		iconViews.add(bottomIcon4);
	}

	/**
	 * Index chosen by the latest click or pending switch, copied into currentTab at the end of
	 * onClick. A click on a view with no matching case leaves it, and so currentTab, at the
	 * previous value.
	 */
	private int selectedTab;

	/**
	 * Greys out the icon and label of currentTab, then highlights the clicked tab: its icon gets
	 * the _hov drawable and its label turns blue (5, 138, 189). For example, clicking main_tab3
	 * while on tab 0 resets footer_ico_1 to _n, highlights footer_ico_3 and sets currentTab to 2.
	 */
	@Override
	public void onClick(View v) {

		switch (currentTab) {
		case 0:
			((TextView) iconViews.get(currentTab))
					.setBackgroundResource(R.drawable.footer_ico_1_n);
			break;
		case 1:
			((TextView) iconViews.get(currentTab))
					.setBackgroundResource(R.drawable.footer_ico_2_n);
			break;
		case 2:
			((TextView) iconViews.get(currentTab))
					.setBackgroundResource(R.drawable.footer_ico_3_n);
			break;
		case 3:
			((TextView) iconViews.get(currentTab))
					.setBackgroundResource(R.drawable.footer_ico_4_n);
			break;
		default:

		}

		((TextView) textLabels.get(currentTab))
				.setTextColor(android.graphics.Color.rgb(85, 85, 85));

		switch (v.getId()) {
		case R.id.main_tab1:
			tabHost.setCurrentTabByTag("0");
			((TextView) iconViews.get(0))
					.setBackgroundResource(R.drawable.footer_ico_1_hov);
			((TextView) textLabels.get(currentTab))
					.setTextColor(android.graphics.Color.rgb(85, 85, 85));
			((TextView) textLabels.get(0))
					.setTextColor(android.graphics.Color.rgb(5, 138, 189));
			selectedTab = 0;
			break;
		case R.id.main_tab2:
			tabHost.setCurrentTabByTag("1");
			((TextView) iconViews.get(1))
					.setBackgroundResource(R.drawable.footer_ico_2_hov);
			((TextView) textLabels.get(currentTab))
					.setTextColor(android.graphics.Color.rgb(85, 85, 85));
			((TextView) textLabels.get(1))
					.setTextColor(android.graphics.Color.rgb(5, 138, 189));
			selectedTab = 1;
			break;
		case R.id.main_tab3:
			tabHost.setCurrentTabByTag("2");
			((TextView) iconViews.get(2))
					.setBackgroundResource(R.drawable.footer_ico_3_hov);
			((TextView) textLabels.get(currentTab))
					.setTextColor(android.graphics.Color.rgb(85, 85, 85));
			((TextView) textLabels.get(2))
					.setTextColor(android.graphics.Color.rgb(5, 138, 189));
			selectedTab = 2;
			break;
		case R.id.main_tab4:
			tabHost.setCurrentTabByTag("3");
			((TextView) iconViews.get(3))
					.setBackgroundResource(R.drawable.footer_ico_4_hov);
			((TextView) textLabels.get(currentTab))
					.setTextColor(android.graphics.Color.rgb(85, 85, 85));
			((TextView) textLabels.get(3))
					.setTextColor(android.graphics.Color.rgb(5, 138, 189));
			selectedTab = 3;
			break;

		default:

			break;
		}
		
		currentTab = selectedTab;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Saved state exists when the system recreated the activity. Its user id refills Session,
		// and a saved tab above 0 becomes pendingTab, which onResume then applies.
		if (savedInstanceState != null) {
			String uid = savedInstanceState.getString("userid");
			if(uid!=null) {
				Session.userId = savedInstanceState.getString("userid");
			}
			
			int pageno = savedInstanceState.getInt("pageno", 0);
			if (pageno > 0) {
				pendingTab = pageno;
			}
		}
		created = true;
		currentTab = 0;
		initViews();
		setupTabs();
	}
	
	@Override
	protected void onDestroy() {
		created = false;
		super.onDestroy();
	}
	
	/**
	 * Back is always consumed by returning true, so the default Back handling never runs. The
	 * first press shows a toast, sets exitPending and posts a MainFlagResetTask to run 2500 ms
	 * later. A press while exitPending is still true finishes the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(MainActivity.this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u730e\u60e0", Toast.LENGTH_SHORT)
						.show();

				new Handler().postDelayed(new MainFlagResetTask(this),
						2500);

			} else {
				this.finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		
		// A non-empty Session user id counts as logged in. With one, a pending tab above 0 is
		// applied the same way onClick applies a click.
		if (Session.userId != null && Session.userId.length() > 0) {
			if (MainActivity.pendingTab > 0) {
				
				switch (currentTab) {
				case 0:
					((TextView) iconViews.get(currentTab))
							.setBackgroundResource(R.drawable.footer_ico_1_n);
					break;
				case 1:
					((TextView) iconViews.get(currentTab))
							.setBackgroundResource(R.drawable.footer_ico_2_n);
					break;
				case 2:
					((TextView) iconViews.get(currentTab))
							.setBackgroundResource(R.drawable.footer_ico_3_n);
					break;
				case 3:
					((TextView) iconViews.get(currentTab))
							.setBackgroundResource(R.drawable.footer_ico_4_n);
					break;
				default:

				}

				((TextView) textLabels.get(currentTab))
						.setTextColor(android.graphics.Color.rgb(85, 85, 85));
				// currentTab takes the new index before the switch. In each case the grey reset
				// and the blue set therefore both hit the new tab's label, and the blue, applied
				// last, wins.
				currentTab = MainActivity.pendingTab;
				
				switch (MainActivity.pendingTab) {
				case 0:
					tabHost.setCurrentTabByTag("0");
					((TextView) iconViews.get(0))
							.setBackgroundResource(R.drawable.footer_ico_1_hov);
					((TextView) textLabels.get(currentTab))
							.setTextColor(android.graphics.Color.rgb(85, 85, 85));
					((TextView) textLabels.get(0))
							.setTextColor(android.graphics.Color.rgb(5, 138, 189));
					selectedTab = 0;
					break;
				case 1:
					tabHost.setCurrentTabByTag("1");
					((TextView) iconViews.get(1))
							.setBackgroundResource(R.drawable.footer_ico_2_hov);
					((TextView) textLabels.get(currentTab))
							.setTextColor(android.graphics.Color.rgb(85, 85, 85));
					((TextView) textLabels.get(1))
							.setTextColor(android.graphics.Color.rgb(5, 138, 189));
					selectedTab = 1;
					break;
				case 2:
					tabHost.setCurrentTabByTag("2");
					((TextView) iconViews.get(2))
							.setBackgroundResource(R.drawable.footer_ico_3_hov);
					((TextView) textLabels.get(currentTab))
							.setTextColor(android.graphics.Color.rgb(85, 85, 85));
					((TextView) textLabels.get(2))
							.setTextColor(android.graphics.Color.rgb(5, 138, 189));
					selectedTab = 2;
					break;
				case 3:
					tabHost.setCurrentTabByTag("3");
					((TextView) iconViews.get(3))
							.setBackgroundResource(R.drawable.footer_ico_4_hov);
					((TextView) textLabels.get(currentTab))
							.setTextColor(android.graphics.Color.rgb(85, 85, 85));
					((TextView) textLabels.get(3))
							.setTextColor(android.graphics.Color.rgb(5, 138, 189));
					selectedTab = 3;
					break;

				default:

					break;
				}
				
				MainActivity.pendingTab = 0;
			}
		} else {
			// The first resume without a user id opens LoginActivity. If the activity resumes
			// again still without one, it finishes and exits the process with status 1.
			if (MainActivity.loginShown) {
				this.finish();
				System.exit(1);
			} else {
				MainActivity.loginShown = true;
				Intent intent = new Intent(MainActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Save user id and current page number.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores what onCreate restores. Tab 0 round-trips as no pending switch, since onCreate
		// only acts on values above 0.
		outState.putString("userid", Session.userId);
		outState.putInt("pageno", this.currentTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
