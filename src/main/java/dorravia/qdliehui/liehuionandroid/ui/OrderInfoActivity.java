/*
 * Shows one order's details, lets the user move the order to its next status, and turns the loaded
 * order into receipt text for a Bluetooth printer. onCreate binds the views and reads the order
 * id; onResume clears any previously loaded items and starts loadTask on a new thread. loadOrder
 * fills the string, number and item fields that onClick later reads, both to choose the next
 * status and to build the receipt. updateStatus sends newStatus, which onClick sets before
 * starting submitTask, and leaves the server's reply in resultMsg.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.PriceItem;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.image.TableFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Set from the "oid" extra in bindListeners, or "0" when absent or empty; sent as payorder_id
	 * by loadOrder and as order_id by updateStatus.
	 */
	public String orderId = "";

	public String pendingTab = "";

	/**
	 * After updateStatus this is never null: it holds the server's "msg" value, where "1" counts
	 * as success, or a fixed error text when the request or parsing throws.
	 */
	public String resultMsg;

	public String reason;

	public String remark;

	/**
	 * Only assigned when "real_price" is non-null, so it stays 0 otherwise; at 0 the receipt
	 * leaves out both the payment method and the amount due.
	 */
	private double realPrice;

	public String unusedText1 = "";

	public String realName = "";

	public String giveTime = "";

	public String orderNum = "";

	public String address = "";

	public String phone = "";

	public String addTime = "";

	public String unusedText2 = "";

	public String orderType;

	TextView statusTxt;

	TextView phoneTxt;

	TextView addrTxt;

	TextView feeTxt;

	TextView giveTimeTxt;

	TextView orderNoTxt;

	TextView couponTxt;

	TextView payWayTxt;

	TextView proTxt;

	TextView pointMinTxt;

	TextView priceTxt;

	TextView countTxt;

	TextView finishBtn;

	TextView remarkTxt;

	TextView reasonTxt;

	ProgressDialog progressDialog;

	Handler handler = new Handler();

	private ImageLoader imageLoader = ImageLoader.getInstance();

	LayoutInflater inflater;

	ImageView printBtn;

	/**
	 * Holds PriceItem objects appended by loadOrder; onClick casts each entry back when building
	 * the receipt.
	 */
	ArrayList orderItems = new ArrayList();

	LinearLayout itemsLayout;

	Runnable loadTask = new OrderInfoLoadTask(this);

	Runnable submitTask = new OrderInfoRefreshTask(this);

	/**
	 * Server status of the loaded order; it selects the branch onClick takes for the finish
	 * button.
	 */
	int status;

	/**
	 * Target status chosen in onClick just before submitTask starts; updateStatus sends it in the
	 * request.
	 */
	int newStatus;

	int proCount;

	/**
	 * 0 when "paytype" is null; the receipt prints online payment for 0 and cash on delivery for
	 * any other value.
	 */
	int payType;

	double price;

	double fee;

	double score;

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {

		case R.id.finish:
			// These statuses only lead back to the main screen
			if (status == 3 || status == 5 || status == 6 || status == 7) {
				intent = new Intent(this, MainActivity.class);
				MainActivity.pendingTab = 2;
				startActivity(intent);
				finish();
			} else if (status == 4) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("退款").setMessage("确认同意退款吗？");
				builder.setPositiveButton("确定", new OrderSubmitClickListener(this)).setNegativeButton("取消", new OrderDialogDismissListener(this))
						.show();
			} else if (status == 8) {
				// Statuses 8 and 1 both move to 2, and status 2 moves to 3; progressDialog is kept
				// in the field so it can be dismissed outside this method.
				newStatus = 2;
				progressDialog = ProgressDialog.show(this, null, "正在提交请求..");
				new Thread(submitTask).start();
			} else if (status == 2) {
				newStatus = 3;
				progressDialog = ProgressDialog.show(this, null, "正在提交请求..");
				new Thread(submitTask).start();
			} else if (status == 1) {
				newStatus = 2;
				progressDialog = ProgressDialog.show(this, null, "正在提交请求..");
				new Thread(submitTask).start();
			} else {

				intent = new Intent(this, MainActivity.class);
				MainActivity.pendingTab = 2;
				finish();
			}
			break;
		case R.id.print:
			// Printing needs both a non-empty saved printer address and an enabled Bluetooth
			// adapter; either check failing shows the same toast.
			if (AppState.printerAddress != null && AppState.printerAddress.length() >= 1) {
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter.isEnabled()) {
					intent = new Intent(this, PrintDataActivity.class);

					// Each line is "name$count$price"
					Map<String, List<String>> data = new LinkedHashMap();
					List<String> orderItemStr = new LinkedList();
					PriceItem entity;
					for (int i = 0; i < orderItems.size(); i++) {
						entity = (PriceItem) orderItems.get(i);
						System.out.println("entity.count:" + entity.quantity);
						orderItemStr.add(entity.name + "$" + entity.quantity + "$" + entity.price);

					}
					// Total row built from the order-level count and price; for two products the
					// list ends with three entries, the last one the total.
					orderItemStr.add("\n合计" + "$" + proCount + "$" + price);
					// All rows sit in one group under an empty key, which is the map formatTable
					// receives.
					data.put("", orderItemStr);

					StringBuffer sb = new StringBuffer();
					sb.append(TableFormatter.padCenter("*******优选*******"));
					sb.append("\n");
					if (Session.companyAddress != null && Session.companyAddress.length() > 0) {
						sb.append("\n商家名称:");
						sb.append(Session.companyName);
					}
					if (Session.contactPhone != null && Session.contactPhone.length() > 0) {
						sb.append("\n商家电话:");
						sb.append(Session.contactPhone);
					}
					if (Session.companyAddress != null && Session.companyAddress.length() > 0) {
						sb.append("\n地址:");
						sb.append(Session.companyAddress);
					}
					if (Session.contactPhone != null && Session.contactPhone.length() > 0) {
						sb.append("\n商家电话:");
						sb.append(Session.contactPhone);
					}

					sb.append("\n");
					if (orderNum != null && orderNum.length() > 0) {
						sb.append("\n订单号:");
						sb.append(orderNum);
					}
					if (addTime != null && addTime.length() > 0) {
						// Formats in the device's default time zone.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						// addtime is in seconds, so it is multiplied by 1000 to get the
						// milliseconds Date expects.
						Date date = new Date(Long.parseLong(addTime) * 1000);
						String dateString = simpleDateFormat.format(date);
						sb.append("\n时间:");
						sb.append(dateString);
					}
					if (remark != null && remark.length() > 0) {
						sb.append("\n备注:");
						sb.append(remark);
					}
					if (orderType != null && orderType.length() > 0) {
						sb.append("\n配送方式:");
						sb.append(orderType);
					}

					sb.append(TableFormatter.buildSeparator());
					String dt = TableFormatter.formatTable((LinkedHashMap) data);
					sb.append(dt);

					sb.append(TableFormatter.buildSeparator());
					sb.append("\n");
					// The delivery fee line appears only when fee is above 0.
					if (fee > 0)
						sb.append("\n配送费:").append(fee);
					if (realPrice > 0) {

						if (payType == 0)
							sb.append("\n支付方式:在线支付");
						else
							sb.append("\n支付方式:货到付款");
						sb.append("\n应收:￥").append(realPrice);
					}
					sb.append("\n");
					if (realName != null && realName.length() > 0) {
						sb.append("\n联系人:");
						sb.append(realName);
					}
					if (address != null && address.length() > 0) {
						sb.append("\n收货地址:");
						sb.append(address);
					}
					if (phone != null && phone.length() > 0) {
						sb.append("\n收货人电话:");
						sb.append(phone);
					}

					sb.append("\n");
					sb.append("\n");
					sb.append(TableFormatter.padCenter("感谢使用，欢迎下次惠顾!"));
					sb.append("\n");

					intent.putExtra("txt", sb.toString());

					startActivity(intent);
				} else {
					Toast.makeText(this, "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "未连接蓝牙打印机", Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	final void loadOrder() {

		try {
			// The request uses the session user id and this order's id.
			String urlStr = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getpayorderone&user_id="
					+ Session.userId + "&payorder_id=" + orderId;

			String resultStr = HttpUtil.get(urlStr);

			JSONObject o = new JSONObject(resultStr);
			System.out.println(o.toString());
			// Fields change only when "msg" is "1"; on any other reply they keep their earlier
			// values.
			if ("1".equals(o.getString("msg"))) {

				JSONObject orderJObj = o.getJSONObject("data");

				address = orderJObj.getString("address");
				phone = orderJObj.getString("phone");
				realName = orderJObj.getString("realname");
				orderNum = orderJObj.getString("ordernum");
				addTime = orderJObj.getString("addtime");
				giveTime = orderJObj.getString("givetime");

				orderType = orderJObj.getString("type");
				price = orderJObj.getDouble("price");
				proCount = orderJObj.getInt("count");

				fee = orderJObj.getDouble("fee");

				// Integer division: one point per 500 VIP score plus one per 1000 total score
				score = orderJObj.getInt("vip_score") / 500 + orderJObj.getInt("total_score") / 1000;
				// Example for the score above: vip_score 1200 and total_score 2500 give 1200/500 =
				// 2 plus 2500/1000 = 2, so 4.0.
				status = orderJObj.getInt("status");

				// A null "paytype" falls back to 0.
				if (!orderJObj.isNull("paytype")) {
					payType = orderJObj.getInt("paytype");
				} else {
					payType = 0;
				}

				if (!orderJObj.isNull("real_price")) {
					realPrice = orderJObj.getDouble("real_price");
				}

				if (!orderJObj.isNull("remark")) {
					remark = orderJObj.getString("remark");
				}

				if (!orderJObj.isNull("reason")) {
					reason = orderJObj.getString("reason");
				}

				// shop_id fills Session.userId only when the session has no user id yet.
				if (!orderJObj.isNull("shop_id")) {
					if (Session.userId == null || Session.userId.length() <= 0) {
						Session.userId = orderJObj.getString("shop_id");
					}
				}

				// Each entry of "orders" becomes one PriceItem with name, count and price;
				// orderJObj is reused for each entry.
				JSONArray proJsonArray = orderJObj.getJSONArray("orders");

				for (int i = 0; i < proJsonArray.length(); i++) {
					orderJObj = proJsonArray.getJSONObject(i);
					PriceItem entity = new PriceItem(orderJObj.getString("proname"), orderJObj.getInt("count"), orderJObj.getDouble("price"));
					orderItems.add(entity);

				}

			}
		} catch (Exception e) {
			// Any exception, such as a missing key, stops parsing at that point, and the fields
			// set before it keep their new values.
			e.printStackTrace();
		}

	}

	final void updateStatus() {

		// Builds the request from orderId and the newStatus chosen in onClick.
		String urlStr = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=updatepayorderstatus&order_id=" + orderId
				+ "&status=" + newStatus;

		System.out.println(urlStr);

		try {
			String resultStr = HttpUtil.get(urlStr);

			JSONObject o = new JSONObject(resultStr);

			resultMsg = o.getString("msg");

			if (!"1".equals(resultMsg)) {
				resultMsg = o.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultMsg = "获取的数据异常";
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		setContentView(R.layout.activity_order_info);

		// bindViews must run first, because bindListeners attaches listeners to finishBtn and
		// printBtn.
		bindViews();
		bindListeners();
	}

	protected void bindViews() {

		inflater = getLayoutInflater();

		statusTxt = (TextView) findViewById(R.id.statustxt);

		phoneTxt = (TextView) findViewById(R.id.phone);
		addrTxt = (TextView) findViewById(R.id.addr);
		feeTxt = (TextView) findViewById(R.id.fee);
		giveTimeTxt = (TextView) findViewById(R.id.givetime);
		orderNoTxt = (TextView) findViewById(R.id.ono);
		couponTxt = (TextView) findViewById(R.id.conp);
		payWayTxt = (TextView) findViewById(R.id.payway);
		proTxt = (TextView) findViewById(R.id.pro_txt);
		pointMinTxt = (TextView) findViewById(R.id.point_min);
		priceTxt = (TextView) findViewById(R.id.price);
		countTxt = (TextView) findViewById(R.id.count);
		finishBtn = (TextView) findViewById(R.id.finish);
		remarkTxt = (TextView) findViewById(R.id.remark);
		reasonTxt = (TextView) findViewById(R.id.reason);

		itemsLayout = (LinearLayout) findViewById(R.id.items);

		printBtn = (ImageView) findViewById(R.id.print);

	}

	protected void bindListeners() {
		orderId = getIntent().getStringExtra("oid");
		if (orderId == null || "".equals(orderId)) {
			orderId = "0";
		}
		finishBtn.setOnClickListener(this);
		printBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		progressDialog = ProgressDialog.show(this, null, "正在加载数据..");

		// loadOrder appends to orderItems, so the old items and their views are removed first to
		// avoid listing each product twice after a resume.
		if (orderItems != null && orderItems.size() > 0) {
			if (itemsLayout != null) {
				orderItems.clear();
				itemsLayout.removeAllViews();
			}
		}
		new Thread(loadTask).start();
		super.onResume();
	}

	private InputMethodManager inputMethodManager;

}
