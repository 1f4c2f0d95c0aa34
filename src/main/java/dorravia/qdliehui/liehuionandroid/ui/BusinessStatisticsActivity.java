/*
 * Shows the shop's statistics for a chosen time range. initData sets the default range from the
 * start of today to now, builds one shared date-picker dialog and a range spinner, then starts the
 * first load; onCreate shows the progress dialog before that. loadStatistics sends startTime and
 * endTime to the shop API and leaves its results in fields (resultStatus, onlineValue, countValue,
 * totalValue, offlineValue) rather than in its return value. The query button reruns the load on a
 * new thread with a fresh progress dialog.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class BusinessStatisticsActivity extends Activity
		implements
			View.OnClickListener {

	private Intent intent;

	private LinearLayout queryButton;
	private Spinner timeSpinner;
	private View dialogView;
	private AlertDialog dateDialog;
	private boolean loaded = false;
	private boolean hasDialogShown = false;
	private String resultStatus;
	ProgressDialog loadingDialog;

	private LayoutInflater inflater;
	private TextView timeText;

	TextView amountView;
	TextView countView;
	TextView startDateView;
	DatePicker datePicker;
	TextView endDateView;
	/**
	 * Set in onClick before the shared date dialog opens, recording whether it edits the start or
	 * the end date.
	 */
	boolean isStartDate;
	TextView onlineView;
	TextView offlineView;

	/**
	 * Unix timestamps in seconds, kept as strings and appended to the request as time1 and time2.
	 */
	String startTime;
	String endTime;
	
	String onlineValue;
	String offlineValue;
	String countValue;
	String totalValue;

	private void initViews() {
		inflater = getLayoutInflater();
		dialogView = inflater.inflate(R.layout.date, null);
		datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
		queryButton = (LinearLayout) findViewById(R.id.query);
		timeSpinner = (Spinner) findViewById(R.id.timesel);
		timeText = (TextView) findViewById(R.id.time_txt);
		amountView = (TextView) findViewById(R.id.amount);
		countView = (TextView) findViewById(R.id.count);
		startDateView = (TextView) findViewById(R.id.startdate);
		endDateView = (TextView) findViewById(R.id.enddate);
		onlineView = (TextView) findViewById(R.id.online);
		offlineView = (TextView) findViewById(R.id.offline);
		
	}
	
	static Handler handler = new Handler();

	Runnable loadRunnable = new BusinessStatsLoadTask(this);

	private void initData() {
		queryButton.setOnClickListener(this);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// start of the current day (UTC), in seconds
		startTime = "" + (System.currentTimeMillis() / 1000 - (System.currentTimeMillis() / 1000) % 86400);
		// Example: at a clock of 90000 s, startTime is 90000 - 3600 = 86400; the formatter renders
		// it in the device time zone, so the displayed day can differ from the UTC day.
		java.util.Date startDate = new Date(Long.parseLong(startTime) * 1000);
		endTime = "" + (System.currentTimeMillis() / 1000);
		java.util.Date endDate = new Date(Long.parseLong(endTime) * 1000);
		
		startDateView.setText(simpleDateFormat.format(startDate));
		// The date fields start with no click listener, so onClick's startdate and enddate cases
		// run only after other code attaches one.
		startDateView.setOnClickListener(null);
		endDateView.setText(simpleDateFormat.format(endDate));
		endDateView.setOnClickListener(null);
		
		// One dialog serves both date fields; isStartDate records which field it was opened for.
		dateDialog = new AlertDialog.Builder(this).setTitle("请选择日期").setPositiveButton("确认", new DateConfirmListener(this)).setNegativeButton("取消", new DateCancelListener(this)).setView(dialogView).create();
		
		// Four range choices, the last being a custom range.
		String[] tsStrings = {"今天", "近7天", "近30天", "自定义"};
		ArrayAdapter<String> adapterTs = new ArrayAdapter<String>(this, R.layout.spinner_down_item, tsStrings);
		adapterTs.setDropDownViewResource(R.layout.spinner_down_item);
		timeSpinner.setAdapter(adapterTs);
		timeSpinner.setOnItemSelectedListener(new TimeRangeSelectedListener(this));

		// The first load starts at once with the default range.
		new Thread(loadRunnable).start();
	}

	public ArrayList loadStatistics(){
		loaded = false;
		String statsUrl = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=shoptotal&user_id=" + Session.userId;
		// Each bound is sent only when non-empty; with startTime 86400 and endTime 90000 the URL
		// ends &time1=86400&time2=90000.
		if(startTime!=null && startTime.length()>0){
			statsUrl += "&time1=" + startTime;
		}
		if(endTime!=null && endTime.length()>0){
			statsUrl += "&time2=" + endTime;
		}
		ArrayList stats = new ArrayList();
		
		try{
			String statsJson = HttpUtil.get(statsUrl);
			// Prints the raw response to standard output.
			System.out.println(statsJson);
			JSONObject rJson = new JSONObject(statsJson);
			String statsMsg = rJson.getString("msg");
			// resultStatus becomes "1" before the data fields are read, so a missing field leaves
			// it "1" with only the earlier values updated; if the request itself throws,
			// resultStatus keeps its previous value.
			if(statsMsg.equals("1")){
				resultStatus = "1";
				JSONObject dataJson = rJson.getJSONObject("data");
				onlineValue = dataJson.getString("online");
				countValue = dataJson.getString("count");
				totalValue = dataJson.getString("total");
				offlineValue = dataJson.getString("outline");
			}else{
				resultStatus = statsMsg;
			}
		}catch(Exception ie){
			ie.printStackTrace();
		}
		// Always returns an empty list; the results are in the fields.
		return stats;
	}
	@Override
	public void onClick(View button) {
		switch (button.getId()) {
			// add_item and add_category both open CategoryActivity.
			case R.id.add_item :
				startActivity(new Intent(this, CategoryActivity.class));
				break;
			case R.id.startdate :
				isStartDate = true;
				dateDialog.show();
				// The window is fetched after show, then made full-width, wrap-height and 80%
				// opaque; the enddate branch does the same with isStartDate false.
				Window window1 = dateDialog.getWindow();
				WindowManager.LayoutParams layoutParams1 = window1.getAttributes();
				layoutParams1.alpha = 0.8f;
				layoutParams1.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams1.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window1.setAttributes(layoutParams1);
				break;
			case R.id.enddate :
				isStartDate = false;
				dateDialog.show();
				Window window2 = dateDialog.getWindow();
				WindowManager.LayoutParams layoutParams2 = window2.getAttributes();
				layoutParams2.alpha = 0.8f;
				layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
				layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window2.setAttributes(layoutParams2);
				break;
			case R.id.query :
				// Each query shows a fresh progress dialog and runs loadRunnable again on a new
				// thread.
				loadingDialog = ProgressDialog.show(BusinessStatisticsActivity.this, null, "读取营业统计数据中，请稍后...");
				new Thread(loadRunnable).start();
				break;
			case R.id.add_category :
				startActivity(new Intent(this, CategoryActivity.class));
				break;
			default :
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_statistics);
		intent = getIntent();
		loadingDialog = ProgressDialog.show(this, null, "读取营业统计数据中，请稍后...");
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
