/*
 * Signs a shop user in by phone and password and records the session. The login button calls
 * startLogin, which reads both fields on the UI thread and starts loginRunnable on a new thread.
 * login then calls the API and, on success, fills Session, saves userstatus, userId and pwd to
 * preferences and sets AppState.loggedIn. fetchCompanyInfo and bindChannel load the shop profile
 * into Session and send the push channel id; both read Session.userId, which login sets. onResume
 * closes the screen once AppState.loggedIn is true.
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
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    ProgressDialog progressDialog;
    private EditText usernameInput, passwordInput;
    private TextView forgotPwdView;
    private Button loginButton;
    private View loginForm;
    private String phone;
    private String password;
    String message;
    Handler handler;
    Runnable loginRunnable;
    Runnable companyInfoRunnable;
    Runnable bindChannelRunnable;

    public LoginActivity() {
        this.handler = new Handler();
        this.loginRunnable = new LoginTask(this);
        this.companyInfoRunnable = new UserInfoFetchTask(this);
        this.bindChannelRunnable = new LoginInitRunnable(this);
    }

    final void login() {
        // Both values are URL-encoded so characters such as &, + or spaces can't break the query
        // string.
        String url = "http://api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=login_app&phone=" + URLEncoder.encode(phone) + "&pwd=" + URLEncoder.encode(password);
        try {
            JSONObject jo = new JSONObject(HttpUtil.get(url));
            String msg = jo.getString("msg");
            // msg "1" and "2" both count as success; any other value becomes the message shown to
            // the user. A missing msg key makes getString throw, which lands in the catch with the
            // same failure text.
            if (!"1".equals(msg) && !"2".equals(msg)) {
                if (msg == null) {
                    message = "访问失败";
                } else {
                    message = msg;
                }
            } else {
                JSONObject result = jo.getJSONObject("data");
                message = "登录成功";
                Session.loginPhone = phone;
                Session.userStatus = 1;
                Session.userId = result.getString("user_id");
                System.out.println(Session.userId);
                Session.loginPassword = password;
                // commit writes synchronously, so the saved login is stored before loggedIn is
                // set.
                AppState.preferencesEditor.putInt("userstatus", Session.userStatus);
                AppState.preferencesEditor.putString("userId", Session.userId);
                AppState.preferencesEditor.putString("pwd", password);
                AppState.preferencesEditor.commit();
                AppState.loggedIn = true;
            }
        } catch (Exception e) {
            // The dialog is dismissed here only when an exception occurs; the other outcomes leave
            // it open in this method.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            e.printStackTrace();
            message = "访问失败";
        }
    }

    final void fetchCompanyInfo() {
        try {
            String url = "http://api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getcominfo&user_id=" + Session.userId;
            JSONObject jo = new JSONObject(HttpUtil.get(url));
            System.out.println(jo.toString());
            // Fields are copied in order, and getString and getInt throw on a missing key. A
            // missing field therefore stops the copy and leaves the later Session fields
            // unchanged.
            if ("1".equals(jo.getString("msg"))) {
                JSONObject datas = jo.getJSONObject("data");
                Session.avatarUrl = datas.getString("imgsrc");
                Session.companyAddress = datas.getString("com_add");
                Session.score = datas.getString("score");
                Session.contactPhone = datas.getString("phone");
                Session.companyName = datas.getString("com_name");
                Session.orderRange = datas.getString("fanwei");
                Session.deliveryFee = datas.getString("fee");
                Session.notice = datas.getString("notice");
                Session.openStatus = datas.getInt("com_open");
                Session.star = datas.getInt("star");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Registers the push channel id for this shop user
    final void bindChannel() {
        List<NameValuePair> requestData = new ArrayList<>();
        requestData.add(new BasicNameValuePair("apitype", "updatechannelid"));
        requestData.add(new BasicNameValuePair("user_id", Session.userId));
        requestData.add(new BasicNameValuePair("isshop", "1"));
        System.out.println("GlobalValue.channelid:" + AppState.channelId);
        requestData.add(new BasicNameValuePair("channelid", AppState.channelId));
        try {
            // post returns the parsed JSON reply; a msg of "1" is only logged, and any other reply
            // or error has no further effect.
            if ("1".equals(HttpUtil.post("http://api.example/?index&mod=appapi&apikey=YOUR_API_KEY&", requestData).getString("msg"))) {
                System.out.println("绑定成功");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLogin() {
        progressDialog = ProgressDialog.show(this, null, "登录中，请稍后...");
        // Both fields are read here on the UI thread before the worker starts, so login works on
        // this snapshot of the input.
        phone = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        new Thread(this.loginRunnable).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                startLogin();
                return;
            case R.id.fp:
                startActivity(new Intent(this, FindPwdActivity1.class));
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.forgotPwdView = (TextView) findViewById(R.id.fp);
        this.forgotPwdView.setOnClickListener(this);
        this.usernameInput = (EditText) findViewById(R.id.username);
        this.passwordInput = (EditText) findViewById(R.id.password);
        this.passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        this.loginForm = findViewById(R.id.login_form);
        this.loginButton = (Button) findViewById(R.id.login_button);
        this.loginButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loggedIn is static app state, so a login completed anywhere closes this screen on its
        // next resume.
        if (AppState.loggedIn) {
            finish();
        }
    }
}
