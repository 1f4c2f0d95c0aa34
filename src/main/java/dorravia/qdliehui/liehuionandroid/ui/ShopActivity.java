/*
 * A shop dashboard showing the signed-in shop's details, star rating and open state. Each onResume
 * first draws the UI from Session values and the stored shop fields, then copies Session.userId
 * into userId and starts refreshTask on a new thread. loadShopInfo sends a GET for that user id
 * and, when msg is "1", fills the public fields and writes the address, phone and balance back
 * into Session. The first back press sets exitPending and schedules ShopLoadingReset 2.5 s later;
 * a back press while exitPending is set finishes the activity and exits the process.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.widget.RoundAngleSquarImageView;

import org.json.JSONObject;

public class ShopActivity extends Activity implements View.OnClickListener {
	private RelativeLayout personLayout; // 个人信息
	TextView shopNameText; // 店铺名称
	TextView pointText; // 店铺评分
	TextView statusText; // 店铺营业状态
	TextView phoneText; // 店铺电话
	TextView addrText; // 店铺地址
	TextView fanweiText; // 点餐范围
	TextView feeText; // 配送费
	TextView noticeText; // 店铺公告
	TextView ptimeText; // 配送时间
	TextView startPriceText; // 起送价格
	CheckBox statusCheck; // 营业状态
	private ImageView settingsButton; // 设置按钮
	private LinearLayout starsLayout;
	/**
	 * Always five icons are drawn; starCount from the server sets how many are filled.
	 */
	private final int maxStars = 5;
	private int starCount;
	RoundAngleSquarImageView headImage; // 用户头像
	ProgressDialog progressDialog;
	int openState;

	boolean exitPending = false; // 是否按过返回键
	Handler handler = new Handler();
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	public String userId = "";//用户ID
	public String shopImageUrl = "";//店铺头像URL
	public String shopInfo = "";
	public String shopName = "";//店铺名称
	public String notice = "";//商铺公告
	public String fanwei = "";//点餐范围
	public String address = "";//店铺地址
	public String phone = "";//店铺电话
	public String fee = "";//配送费
	public String score = "";//店铺评分
	public String ptime = "";//配送时间
	public String startPrice = "";//起送价格
	
	/**
	 * Fields change only when msg is "1". An exception stops parsing where it happens, so earlier
	 * fields are updated and later ones keep their old values.
	 */
	final void loadShopInfo() {
		try {
			String jsonUrl = "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getcominfo&user_id="+userId;
			String json = HttpUtil.get(jsonUrl);
			JSONObject parsed = new JSONObject(json);
			System.out.println(parsed.toString());
			String msg = parsed.getString("msg");
			if("1".equals(msg)) {
				JSONObject data = parsed.getJSONObject("data");
				if(!data.isNull("imgsrc")) {
					shopImageUrl = data.getString("imgsrc");
				}
				address = data.getString("com_add");
				Session.companyAddress = address;
				// Formats to one decimal place, so 4.66 gives "4.7" and 4 gives "4.0".
				score = new DecimalFormat("#0.0").format(data.getDouble("score"));
				// A missing phone is only logged; phone keeps its prior value and parsing goes on.
				try{
					phone = data.getString("phone");
				}catch(Exception e) {e.printStackTrace();}
				Session.contactPhone = phone;
				shopName = data.getString("com_name");
				fanwei = data.getString("fanwei");
				fee = data.getString("fee");
				notice = data.getString("notice");
				openState = data.getInt("com_open");
				starCount = data.getInt("star");
				ptime = data.getString("ptime")+"";
				// getString throws on a missing key, so this catches only an empty ptime, which
				// falls back to "30".
				if(ptime.length() < 1) {
					ptime = "30";
				}
				// Read as an int, so a fractional price such as 15.5 becomes "15".
				startPrice = data.getInt("start_price")+"";
				// A missing or JSON-null cash sets the session balance to 0 rather than leaving an
				// older amount.
				if(!data.isNull("cash")) {
					Session.balance = data.getDouble("cash");
				}else {
					Session.balance = 0;
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the row each time so repeated refreshes don't add extra icons. With starCount 3 it
	 * adds three star icons and two star_dis icons, and any value of 5 or more fills all five.
	 */
	final void showStars() {
		if(starsLayout.getChildCount() > 0) {
			starsLayout.removeAllViews();
		}
		for(int i=0;i<maxStars;++i) {
			ImageView icon = new ImageView(this);
			if(i<starCount) {
				icon.setImageResource(R.drawable.star);
			}else {
				icon.setImageResource(R.drawable.star_dis);
			}
			icon.setPadding(5,0,5,0);
			starsLayout.addView(icon);
		}
	}

	protected void bindViews() {
		statusText = (TextView) findViewById(R.id.statustxt);
		phoneText = (TextView) findViewById(R.id.phone);
		addrText = (TextView) findViewById(R.id.addr);
		fanweiText = (TextView) findViewById(R.id.fanwei);
		feeText = (TextView) findViewById(R.id.fee);
		personLayout = (RelativeLayout) findViewById(R.id.person);
		noticeText = (TextView) findViewById(R.id.notice);
		ptimeText = (TextView) findViewById(R.id.ptime);
		startPriceText = (TextView) findViewById(R.id.startprice);
		settingsButton = (ImageView) findViewById(R.id.settings_btn);
		headImage = (RoundAngleSquarImageView) findViewById(R.id.personal_head_img);
		shopNameText = (TextView) findViewById(R.id.shop_name);
		statusCheck = (CheckBox) findViewById(R.id.status);
		pointText = (TextView) findViewById(R.id.point);
		starsLayout = (LinearLayout) findViewById(R.id.stars_layout);
	}

	protected void setupListeners() {
	}

	/**
	 * Most text comes from Session, but the rating and phone come from the local score and phone
	 * fields, so pointText ends up showing the formatted score. The click listeners are attached
	 * here, on every refresh. Any exception stops the rest of the update and is logged.
	 */
	public void refreshUi() {
		try {
			// 头像
			imageLoader.loadDrawable(Session.avatarUrl, headImage,
					AppState.imageCache, new ShopImageLoadCallback(this));
			settingsButton.setOnClickListener(this);
			personLayout.setOnClickListener(this);
			shopNameText.setText(Session.companyName);
			pointText.setText(Session.score + "");
			pointText.setText(score);
			// 电话
			phoneText.setText(phone);
			ptimeText.setText(Session.deliveryTime + "");
			startPriceText.setText(Session.startPrice + "");
			addrText.setText(Session.companyAddress);
			fanweiText.setText(Session.orderRange);
			feeText.setText(Session.deliveryFee);
			noticeText.setText(Session.notice);
			// Any positive openStatus shows the shop as open and checks the box; zero or negative
			// shows it as closed.
			if(Session.openStatus > 0) {
				statusText.setText("营业中");
				statusCheck.setChecked(true);
			}
			else {
				statusText.setText("休息中");
				statusCheck.setChecked(false);
			}
			showStars();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_btn:
			startActivity(new Intent(this, ChangeShopActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		bindViews();
		setupListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(this, "再按一次退出猎惠", Toast.LENGTH_SHORT).show();
				// A new Handler on the main thread runs ShopLoadingReset after 2500 ms.
				new Handler().postDelayed(new ShopLoadingReset(this), 2500L);
			} else {
				finish();
				// System.exit after finish ends the whole process, not just this activity.
				System.exit(0);
			}
		}
		// Back is always consumed here; other keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	Runnable refreshTask = new ShopLoadTask(this);
	
	@Override
	protected void onResume() {
		// Draws from what is already stored, before this load starts, so the first resume shows
		// the initial empty or Session values.
		refreshUi();
		// Copied before the thread starts, so the work on that thread can read the current session
		// user.
		userId = Session.userId;
		new Thread(refreshTask).start();
		super.onResume();
	}
}
