/*
 * Requests an SMS code for the typed phone number and records the outcome on the activity. The
 * response's data field is read as an int: 0 means failure, and any other value is stored as
 * expectedCode. A JSON error sets a failure message, and the result runnable is posted after each
 * of these outcomes.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

/**
 * 短信验证码请求任务
 * 子线程中请求服务器，获取验证码
 */
class SmsCodeRequestTask implements Runnable {
    final FindPwdActivity1 activity;

    SmsCodeRequestTask(FindPwdActivity1 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 拼接请求URL参数
        String url = "http://api.shop.example/?index&mod=appapi"
                + "&apikey=YOUR_API_KEY&act=getcode&tel="
                + URLEncoder.encode(activity.phoneEdit.getText().toString());
        System.out.println(url);
        try {
            String json = HttpUtil.get(url);
            JSONObject jsonObj = new JSONObject(json);
            // getInt throws JSONException when data is missing or not a number, which ends in the
            // failure branch.
            int code = jsonObj.getInt("data");
            if (code == 0) {
                activity.resultMessage = "获取验证码失败";
            } else {
                // 保存验证码
                activity.expectedCode = String.valueOf(code);
                activity.resultMessage = "获取验证码成功，请耐心等待验证短信";
            }
        } catch (JSONException e) {
            activity.resultMessage = "访问失败";
        }
        // Posted after the try, so the progress dialog is dismissed after success, a zero code and
        // a JSON error alike.
        activity.handler.post(new SmsCodeResultRunnable(this));
    }
}
