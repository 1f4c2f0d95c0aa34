/*
 * First step of password recovery. Tapping the get-code button with an 11-character phone number
 * shows a progress dialog and starts requestCodeTask on a new thread. The submit button checks
 * that the phone is non-empty and that the entered code has exactly 6 characters, then compares
 * the code with expectedCode. On a match, the phone number is passed to FindPwdActivity2 and this
 * screen finishes.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import dorravia.qdliehui.liehuionandroid.R;

public class FindPwdActivity1 extends Activity implements View.OnClickListener {
	
	EditText phoneEdit;
	private EditText verifyCodeEdit;
	
	private Button registButton;
	
	Button getCodeButton;
	String resultMessage;
	private String enteredCode;
	
	/**
	 * Nothing in this class assigns it. While it is null, equals returns false, so no entered code
	 * can pass.
	 */
	String expectedCode;
	ProgressDialog progressDialog;
	
	Handler handler = new Handler();
	
	int countdownSeconds = 60;
	
	Runnable requestCodeTask = new SmsCodeRequestTask(FindPwdActivity1.this);
	
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		
		getCodeButton = (Button) findViewById(R.id.getbtn);
		phoneEdit = (EditText) findViewById(R.id.username);
		verifyCodeEdit = (EditText) findViewById(R.id.shortverify);

		registButton = (Button) findViewById(R.id.regist_button);
	}
	
	/**
	 * 设置监听
	 */
	private void setupListeners() {

		registButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd1);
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
		
		case R.id.getbtn:
			
			// Only the character count is checked. For example, "13800138000" has 11 characters
			// and passes, but the characters are not checked to be digits.
			if (phoneEdit.getText().length() == 11) {
				progressDialog = ProgressDialog.show(FindPwdActivity1.this, null, "获取验证码中，请稍后...");
				
				new Thread(requestCodeTask).start();
			} else {
				Toast.makeText(this, "手机号不为11位!", Toast.LENGTH_SHORT).show();
			}
			break;
	
		case R.id.regist_button:
			enteredCode = verifyCodeEdit.getText().toString();
			
			// The phone number is checked before the code, so an empty phone is reported even when
			// the code is also wrong.
			if (phoneEdit.getText().toString().length() < 1) {
				
				Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
			}
			//判断验证码的位数
			else if (enteredCode == null || enteredCode.length() != 6) {
				Toast.makeText(this, "验证码不为6位", Toast.LENGTH_SHORT).show();
			} else {
				//判断验证码是否正确
				if (enteredCode.equals(expectedCode)) {
					progressDialog = ProgressDialog.show(FindPwdActivity1.this, null, "找回密码中，请稍后...");
					// The phone number travels as the "phone" extra, which
					// FindPwdActivity2.resetPassword reads. finish() removes this screen, so Back
					// from step two does not return here.
					Intent intent = new Intent(this, FindPwdActivity2.class);
					intent.putExtra("phone", phoneEdit.getText().toString());
					startActivity(intent);
					progressDialog.dismiss();
					finish();
					
				} else {
					
					Toast.makeText(this, "您输入的验证码有误", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		
		
		default:
			break;
		}
	}
}
