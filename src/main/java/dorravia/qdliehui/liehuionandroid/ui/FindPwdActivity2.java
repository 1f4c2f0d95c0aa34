/*
 * Second step of password recovery: the user types a new password twice. onClick requires at least
 * 6 characters and matching entries, then shows a progress dialog and runs resetPasswordTask on a
 * new thread. resetPassword sends the phone number from the "phone" intent extra and the new
 * password in a GET query. On success it stores the password in Session and in preferences. The
 * outcome is left in resultMessage: "1" for success, otherwise an error text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity2 extends Activity implements View.OnClickListener {
	
	private EditText passwordEdit, confirmPasswordEdit;
	
	private Button registButton;
	
	
	ProgressDialog progressDialog;
	
	String resultMessage;
	
	Handler handler = new Handler();
	
	Runnable resetPasswordTask = new PasswordResetTask(FindPwdActivity2.this);
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		
		passwordEdit = (EditText) findViewById(R.id.password);
		confirmPasswordEdit = (EditText) findViewById(R.id.passwordct);
		registButton = (Button) findViewById(R.id.regist_button);

	}
	
	/**
	 * 设置监听
	 */
	private void setupListeners() {

		registButton.setOnClickListener(this);
	}

	/**
	 * 找回密码的网络请求
	 */
	final void resetPassword() {

		// The request URL is built in resultString, which is then overwritten with the response
		// body.
		String resultString = "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY&" + "act=find_pwd"	
						+ "&phone=" + getIntent().getStringExtra("phone")				
						+ "&pwd=" + passwordEdit.getText().toString();
		
		System.out.println(resultString);

		try {
			resultString = HttpUtil.get(resultString);
			JSONObject jsonObject;
			// A null response sets the failure text and returns before any parsing.
			if (resultString != null)
				jsonObject = new JSONObject(resultString);
			else {
				resultMessage = "访问失败";
				return;
			}
			
					
			// This step reads the result from "data", not "msg": 1 means reset, 0 means refused,
			// and any other number is treated as an access failure.
			int jsonValue = jsonObject.getInt("data");

			if (jsonValue == 1) {
				resultMessage = "1";
							
				Session.loginPassword = passwordEdit.getText().toString();
				
		     	//记住密码
				AppState.preferencesEditor.putString("pwd", passwordEdit.getText().toString());
				AppState.preferencesEditor.commit();
				
			} else if (jsonValue == 0) {
				
				resultMessage = "找回密码失败";					
			} else {
				resultMessage = "访问失败";
			}
		} catch (JSONException e) {

			// Malformed JSON or a missing or non-integer "data" key ends here, with the same
			// message as a null response.
			resultMessage = "访问失败";
		} 
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd2);
		bindViews();
		setupListeners();
	}

	
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.regist_button:
			// Length is checked before the match. For example, "abc" and "abc" fails on length and
			// never reaches the comparison.
			if (passwordEdit.getText().toString().length() < 6) {
				
				//密码不能少于6位
				Toast.makeText(this, "密码最少6位", Toast.LENGTH_SHORT).show();
				
			//判断两次输入的密码是否不一致
			} else if (!passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
				Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(FindPwdActivity2.this, null, "提交中，请稍后...");
				new Thread(resetPasswordTask).start();
			}
			break;
		
		
		default:
			break;
		}
	}
}
