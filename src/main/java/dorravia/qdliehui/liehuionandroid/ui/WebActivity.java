/*
 * Shows a page whose title comes from the intent's title extra. loadContent starts loadTask, a
 * WebContentLoadTask, on a new thread. fetchContent fetches the intent's url and keeps the
 * data.cont string in content.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class WebActivity extends Activity implements View.OnClickListener {
	private JSONObject response;
	TextView contentView;
	private TextView titleView;
	private Intent intent;
	private String url;
	String content;
	Handler handler = new Handler();
	Runnable loadTask = new WebContentLoadTask(this);
	/**
	 * 初始化组件
	 */
	private void initViews() {
		contentView = (TextView) findViewById(R.id.sop);
		titleView = (TextView) findViewById(R.id.soptitle);
		
	}
	/**
	 * 填充界面数据
	 */
	private void loadContent() {
		titleView.setText(intent.getStringExtra("title"));
		url = intent.getStringExtra("url");
		new Thread(loadTask).start();
	}
	/**
	 * Any error is only printed, and content keeps its earlier value, null on first load.
	 */
	final void fetchContent() {
		try {
			response = new JSONObject(HttpUtil.get(url));
			content = response.getJSONObject("data").getString("cont");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceorprotocal);
		intent = getIntent();
		// initViews must come before loadContent, which sets text on titleView.
		initViews();
		loadContent();
	}

	/**
	 * 处理控件点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}
}
