/*
 * Collects a withdrawal amount, bank card number, real name and phone, and checks that each is
 * filled. It then shows a progress dialog and starts submitTask on a new thread. submitWithdrawal
 * posts these values with Session.userId as the userwithdraw call and keeps the server's msg in
 * resultMsg. The amount is captured at click time, while card, name and phone are read again when
 * the request is built.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.BaseActivity;
import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements
		View.OnClickListener {
	private JSONObject response;
	EditText amountInput;
	private EditText bankCardInput;
	private EditText realNameInput;
	private EditText phoneInput;
	private TextView submitView;
	private TextView balanceView;
	/**
	 * Set only in onClick before submitTask starts, and sent unchanged; only emptiness is checked,
	 * so any non-empty text is posted.
	 */
	private String moneyText;
	/**
	 * Holds the server's msg string; a failed post or parse leaves its earlier value and only
	 * prints the error.
	 */
	String resultMsg;
	ProgressDialog progressDialog;
	/**
	 * Created along with the activity, so it is bound to that thread's looper and runs posted work
	 * there.
	 */
	Handler handler = new Handler();
	Runnable submitTask = new WithdrawalsLoadTask(this);

	private void initState() {
	}

	/**
	 * 提交提现申请
	 */

	final void submitWithdrawal() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apitype", "userwithdraw"));
		params.add(new BasicNameValuePair("user_id",Session.userId));
		params.add(new BasicNameValuePair("money", moneyText));
		params.add(new BasicNameValuePair("cardnum", bankCardInput.getText()
				.toString()));
		params.add(new BasicNameValuePair("realname", realNameInput.getText()
				.toString()));
		params.add(new BasicNameValuePair("phone", phoneInput.getText()
				.toString()));
		System.out.println("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&");
		try {

			response = HttpUtil.post("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&", params);
			resultMsg = response.getString("msg");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化控件
	 */
	protected void initViews() {
		amountInput = (EditText) findViewById(R.id.withdrawals_count);
		bankCardInput = (EditText) findViewById(R.id.bankno);
		realNameInput = (EditText) findViewById(R.id.name);
		phoneInput = (EditText) findViewById(R.id.phone);
		submitView = (TextView) findViewById(R.id.submit);
		balanceView = (TextView) findViewById(R.id.yue);
	}

	/**
	 * 绑定监听器
	 */
	protected void bindListeners() {
		// Shows the balance held in Session once, when the listeners are bound.
		balanceView.setText(Session.balance + "");
		amountInput.addTextChangedListener(new WithdrawalsAmountWatcher(this));
		submitView.setOnClickListener(this);
	}

	/**
	 * 处理控件点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit:
			moneyText = amountInput.getText().toString();
			// Checks run in order amount, name, card, phone; the first empty one shows its toast
			// and stops the submit.
			if (moneyText == null || moneyText.length() <= 0) {
				Toast.makeText(this, "请填写提现金额", Toast.LENGTH_LONG).show();
				return;
			}
			if (realNameInput.getText().toString() == null
					|| realNameInput.getText().toString().length() <= 0) {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
				return;
			}
			if (bankCardInput.getText().toString() == null
					|| bankCardInput.getText().toString().length() <= 0) {
				Toast.makeText(this, "请填写银行卡号", Toast.LENGTH_LONG).show();
				return;
			}
			if (phoneInput.getText().toString() == null
					|| phoneInput.getText().toString().length() <= 0) {
				Toast.makeText(this, "请填写电话", Toast.LENGTH_LONG).show();
				return;
			}
			// Kept in a field so it can be closed once the request returns; this method does not
			// close it.
			progressDialog = ProgressDialog.show(this, null, "提交申请中，请稍后...");
			new Thread(submitTask).start();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_withdrawals);
		// initViews must run before bindListeners, which uses balanceView, amountInput and
		// submitView.
		initViews();
		initState();
		bindListeners();
	}
}
