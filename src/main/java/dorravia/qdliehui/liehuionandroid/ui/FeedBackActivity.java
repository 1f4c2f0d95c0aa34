/*
 * Sends the user's feedback text and email to the shop API. onClick reads both fields on the UI
 * thread and rejects empty advice. Otherwise it shows a progress dialog and starts submitTask on a
 * new thread. submitFeedback builds a GET URL with the URL-encoded email and content and stores
 * the numeric msg reply in resultCode.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	
	private EditText adviceEdit;
	private EditText emailEdit;
	private TextView submitButton;
	
	private String emailAddress;
	
	private String adviceContent;
	
	private JSONObject responseJson;
	
	Handler handler = new Handler();
	
	ProgressDialog progressDialog;
	
	/**
	 * Starts at 0 and is only written on a successful parse. A failed request leaves the previous
	 * value, because the catch block is empty.
	 */
	int resultCode;
	
	Runnable submitTask = new FeedBackSubmitTask(FeedBackActivity.this);
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		
		adviceEdit = (EditText) findViewById(R.id.advice);
		emailEdit = (EditText) findViewById(R.id.emailaddr);
		submitButton = (TextView) findViewById(R.id.submit);
	}
	
	/**
	 * 设置监听
	 */
	private void setupListeners() {
		
		submitButton.setOnClickListener(this);
	}
	
	
	
	/**
	 * 提交反馈信息
	 */
	final void submitFeedback() {
		String feedbackUrl;

		try {
			// Both values are URL-encoded as UTF-8. If encoding throws, the catch builds the same
			// URL with the raw text.
			feedbackUrl = "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY" + "&apitype=fankui&user_id=" + Session.userId + 
					"&mail=" + URLEncoder.encode(emailAddress, "UTF-8") + "&cont=" + URLEncoder.encode(adviceContent, "UTF-8") + "&category=1";
		} catch (Exception e) {
			e.printStackTrace();
			feedbackUrl = "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY" + "&apitype=fankui&user_id=" + Session.userId + 
			"&mail=" + emailAddress + "&cont=" + adviceContent + "&category=1";
		}
		
		
		try {
			responseJson = new JSONObject(HttpUtil.get(feedbackUrl));
			// msg is read as an integer, so a non-numeric reply throws and leaves resultCode
			// unchanged.
			resultCode = responseJson.getInt("msg");
					
		} catch (Exception e) {
			
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		bindViews();
		setupListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			emailAddress = emailEdit.getText().toString();
			adviceContent = adviceEdit.getText().toString();
			
			// Only the advice is required; an empty email is still sent as an empty mail
			// parameter.
			if (adviceContent == null || adviceContent.length() <= 0) {
				
				Toast.makeText(this, "请填写您的意见", Toast.LENGTH_LONG).show();
			} else {
				progressDialog = ProgressDialog.show(FeedBackActivity.this, null, "提交意见中，请稍后...");
				
				new Thread(submitTask).start();
			}
			
			break;

		default:
			break;
		}
	}

}
