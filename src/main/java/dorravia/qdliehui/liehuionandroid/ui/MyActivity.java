/*
 * Runs the "my" page: a summary of shop figures plus rows that open other screens. onCreate looks
 * up the views and wires each row to onClick, which starts the matching activity. Each onResume
 * starts three background threads, then shows printer status from AppState's saved printer address
 * and the Bluetooth adapter state. loadNoticeCount, loadComInfo and loadShopTotal only read "data"
 * when "msg" is "1", and leave their results in fields or in Session rather than returning them.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.BaseActivity;
import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class MyActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout withdrawalsLayout, notifyLayout, needToKnowLayout,
			settingsLayout, commentManageLayout, printerLayout, memberLayout;

	private LayoutInflater inflater;

	private TextView detailLabel, connStatusLabel;

	TextView msgNumLabel, countLabel, amountLabel;

	boolean backPressed = false;
	Handler handler = new Handler();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private InputMethodManager inputManager; // 输入法管理器对象
	
	/**
	 * startTime and endTime are epoch-second strings set in onResume and sent as time1 and time2.
	 * resultMsg keeps the last "msg" from loadShopTotal.
	 */
	private String startTime, endTime, resultMsg;

	String orderCount, totalAmount;
	
	/**
	 * Keeps its previous value when a request fails or "msg" is not "1".
	 */
	int noticeCount;

	protected void initViews() {
		inflater = getLayoutInflater();
		
		withdrawalsLayout = (RelativeLayout)findViewById(R.id.withdrawals);
		needToKnowLayout = (RelativeLayout)findViewById(R.id.needtoknow);
		notifyLayout = (RelativeLayout)findViewById(R.id.notify_msg);
		settingsLayout = (RelativeLayout)findViewById(R.id.settings);
		
		commentManageLayout = (RelativeLayout)findViewById(R.id.pinglun_manage);
		printerLayout = (RelativeLayout)findViewById(R.id.printer);
		memberLayout = (RelativeLayout)findViewById(R.id.mymem);
		
		detailLabel = (TextView)findViewById(R.id.detail);
		msgNumLabel = (TextView)findViewById(R.id.msgnum);
		connStatusLabel = (TextView)findViewById(R.id.connstr);
		countLabel = (TextView)findViewById(R.id.countnum);
		amountLabel = (TextView)findViewById(R.id.amount);		
	}
	
	/**
	 * Must follow initViews, because every listener target is a field that initViews fills.
	 */
	protected void setupListeners() {
		
		withdrawalsLayout.setOnClickListener(this);
		notifyLayout.setOnClickListener(this);
		needToKnowLayout.setOnClickListener(this);
		
		detailLabel.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		commentManageLayout.setOnClickListener(this);
		printerLayout.setOnClickListener(this);
		
		memberLayout.setOnClickListener(this);
	}
	
	Runnable noticeCountTask = new MyCountRefreshTask(this);
	
	final void loadNoticeCount() {
		try {
			String url = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=getnewnotice&user_id=" + Session.userId;
			
			JSONObject json = new JSONObject(HttpUtil.get(url));
			System.out.println(json.toString());
			if ("1".equals(json.getString("msg"))) {

				JSONObject data = json.getJSONObject("data");
				
				noticeCount = data.getInt("count");
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	Runnable shopTotalTask = new MyInfoLoadTask(this);
	
	final void loadComInfo() {
		try {
			String url = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=getcominfo&user_id=" + Session.userId;
			
			JSONObject json = new JSONObject(HttpUtil.get(url));
			System.out.println(json.toString());
			if ("1".equals(json.getString("msg"))) {

				JSONObject data = json.getJSONObject("data");
				// A null cash sets the balance to 0.0 rather than leaving the old Session value.
				if(!data.isNull("cash")) {
					Session.balance = data.getDouble("cash");
				} else {
					Session.balance = 0.0;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds time1 and time2 only when they are non-empty. Results arrive through orderCount and
	 * totalAmount as the server's strings, and the returned list is always empty.
	 */
	public ArrayList loadShopTotal() {
		String url = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=shoptotal&user_id="
				+ Session.userId;

		if (startTime != null && startTime.length() > 0) {
			url = url + "&time1=" + startTime;
		}

		if (endTime != null && endTime.length() > 0) {
			url = url + "&time2=" + endTime;
		}
  
		System.out.println(url);

		ArrayList ptList = new ArrayList();

		try {

			String content = HttpUtil.get(url);

			System.out.println(content);
			JSONObject jobj = new JSONObject(content);

			resultMsg = jobj.getString("msg");

			if ("1".equals(resultMsg)) {

				JSONObject data = jobj.getJSONObject("data");
				orderCount = data.getString("count");
				totalAmount = data.getString("total");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ptList;
	}

	Runnable comInfoTask = new MyRefreshTask(this);

	@Override
	public void onClick(View view) {
		
		switch(view.getId()) {
		case R.id.detail:
			startActivity(new Intent(this, BusinessStatisticsActivity.class));
			break;
		case R.id.withdrawals:
			startActivity(new Intent(this, WithdrawalsActivity.class));
			break;
		case R.id.notify_msg:
			startActivity(new Intent(this, MsgActivity.class));
			break;
		case R.id.pinglun_manage:
			startActivity(new Intent(this, PinglunActivity.class));
			break;
		case R.id.mymem:
			startActivity(new Intent(this, MemberActivity.class));
			break;
		// The help page opens in WebActivity, with its title and address passed as extras.
		case R.id.needtoknow:
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("title", "商家须知");
			intent.putExtra("url",
					"http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=gethelp&action=xuzhi");
			startActivity(intent);
			break;
		case R.id.printer:
			startActivity(new Intent(this, BluetoothActivity.class));
			break;
		case R.id.settings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		initViews();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back is always consumed. The first press shows a toast and posts a MyLoadingResetTask for
	 * 2500 ms later. A press while backPressed is still true finishes the activity and ends the
	 * process with System.exit(0).
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!backPressed) {
				backPressed = true;
				Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u730e\u60e0", Toast.LENGTH_SHORT).show();

				new Handler().postDelayed(new MyLoadingResetTask(this),
						2500);

			} else {
				this.finish();
				System.exit(0);
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * Does its work before calling super.onResume. Start of day, worked through: at 90000 s since
	 * the epoch, 90000 % 86400 = 3600, so startTime is 86400.
	 */
	@Override
	protected void onResume() {
		// start of the current day (UTC) and now, in seconds
		startTime = (System.currentTimeMillis() / 1000)
				- (System.currentTimeMillis() / 1000) % 86400 + "";
		endTime = System.currentTimeMillis() / 1000 + "";
		new Thread(this.noticeCountTask).start();
		new Thread(this.comInfoTask).start();
		new Thread(this.shopTotalTask).start();
		
		// The label shows connected only when a saved printer address is non-empty and the
		// Bluetooth adapter is enabled. No live link to the printer is checked here.
		if(AppState.printerAddress!=null && AppState.printerAddress.length()>0) {
			BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
			if (bt != null && bt.isEnabled()) {
				connStatusLabel.setText("已连接");
			} else {
				connStatusLabel.setText("未连接");
			}
		} else {
			connStatusLabel.setText("未连接");
		}
		super.onResume();
	}
}
