/*
 * Handles callbacks from the Baidu push service; every callback shown logs its arguments and adds
 * a timestamped line to MetaDataUtil.logText. A successful bind by a signed-in user stores the
 * channel id in AppState and starts a thread running BindRunnable. That thread calls back into
 * updateChannelId, which posts the id to the shop API. When an arriving notification mentions a
 * new or paid order, the tone is loaded into soundPool; onLoadComplete then sends message 1 to
 * ReceiverHandler, which plays soundId. Clicking a notification opens the order page when its
 * custom content carries an id, and otherwise opens the loading screen if MainActivity has not
 * been created.
 */
package dorravia.qdliehui.liehuionandroid.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.ui.LoadingActivity;
import dorravia.qdliehui.liehuionandroid.ui.MainActivity;
import dorravia.qdliehui.liehuionandroid.ui.OrderInfoActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver implements SoundPool.OnLoadCompleteListener {
	/** TAG to Log */
	public static final String logTag = MyPushMessageReceiver.class
			.getSimpleName();

	final int sampleSlot = 1;

	/**
	 * Holds at most three streams at once on the notification audio stream. The new-order tone is
	 * loaded into it again on each matching notification.
	 */
	SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_NOTIFICATION, 5);

	// 声音id
	public int soundId;

	/**
	 * ReceiverHandler reads soundId and soundPool back from this receiver. The no-argument Handler
	 * constructor binds it to the Looper of the thread that creates the receiver.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new ReceiverHandler(this);

	/**
	 * One instance serves every bind. Each successful bind wraps it in a new Thread, so the
	 * blocking HTTP call in updateChannelId stays off the callback thread.
	 */
	Runnable bindTask=new BindRunnable(this);



	/**
	 * 绑定请求的结果回调。绑定成功后把channel id上传到应用server。
	 *
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
					   String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		android.util.Log.d(logTag, responseString);

		// Uploads only when the bind succeeded (errorCode 0) and a user is signed in (userStatus
		// above 0). The channel id goes into AppState first because updateChannelId reads it from
		// there, not from this argument.
		if (errorCode == 0 && Session.userStatus>0) {
			// 绑定成功
			AppState.channelId=channelId;
			// A new thread per bind, so two quick binds can upload concurrently. Each upload sends
			// whatever AppState.channelId holds when it runs.
			new Thread(bindTask).start();
		}
		// Reached whether or not the bind succeeded or the upload was started.
		appendLog(context, responseString);
	}

	/**
	 * 接收透传消息的函数。
	 *
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
						  String customContentString) {
		String messageString = "透传消息 message=\"" + message
				+ "\" customContentString=" + customContentString;
		android.util.Log.d(logTag, messageString);

		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                // Invalid JSON is only printed. The message is still added to the log below.
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		appendLog(context, messageString);
	}

	/**
	 * 接收通知到达的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		android.util.Log.d(logTag, notifyString);


		// 自定义内容获取方式，mykey和myvalue对应通知推送时自定义内容中设置的键和值
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);
                String myvalue = null;
                if (!customJson.isNull("mykey")) {
                    myvalue = customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
		// Only descriptions containing the "new order" or "already paid" phrase trigger the tone.
		// description is dereferenced directly here, so it must be non-null.
		if((description.contains("新的订单"))||(description.contains("已经支付"))) {
			System.out.println("pool");
			// 加载提示音，加载完成后在onLoadComplete中播放
			soundPool.setOnLoadCompleteListener(this);
			// The listener is registered before load so the completion callback for this sample is
			// delivered to this receiver. soundId is overwritten on each matching notification,
			// and the handler plays whichever id is current when it runs.
			soundId = soundPool.load(context, R.raw.new_order, 1);
		}
		appendLog(context, notifyString);
	}

	/**
	 * 接收通知点击的函数。
	 *
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
									  String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\""
				+ description + "\" customContent=" + customContentString;
		android.util.Log.d(logTag, notifyString);

		// 从自定义内容中取订单id
		String orderId="";
        if (!TextUtils.isEmpty(customContentString)) {
            JSONObject customJson = null;
            try {
                customJson = new JSONObject(customContentString);

                // A missing or JSON-null id, or invalid JSON, leaves orderId empty, which takes
                // the else branch below.
                if (!customJson.isNull("id")) {
					orderId=customJson.getString("id");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

		// 有订单id时打开订单页，否则在应用未启动时打开启动页
		if (orderId!=null&&orderId.length()>0){
			// The id is passed under the "oid" extra. OrderInfoActivity must read that key.
			Intent intent=new Intent(context, OrderInfoActivity.class);
			intent.putExtra("oid",orderId);
			// Required because the receiver's context is not an Activity, and starting an activity
			// from such a context needs a new task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}else {
			// If MainActivity is already created, a click without an order id opens nothing.
			if(!MainActivity.created){
				Intent intent = new Intent(
						context.getApplicationContext(),
						LoadingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * setTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		android.util.Log.d(logTag, responseString);

		appendLog(context, responseString);
	}


	/**
	 * Runs on the bind thread. It posts apitype, user_id, isshop=1 and the stored channel id as
	 * form fields. Any exception, including a response without "msg", is only printed, and nothing
	 * is retried or reported back to the caller.
	 */
	final void updateChannelId(){
		List list= new ArrayList();
		list.add(new BasicNameValuePair("apitype", "updatechannelid"));
		list.add(new BasicNameValuePair("user_id", Session.userId));
		list.add(new BasicNameValuePair("isshop","1"));
		System.out.println("GlobalValue.channelid:"+AppState.channelId);
		list.add(new BasicNameValuePair("channelid",AppState.channelId));
		JSONObject response;
		try {
			response=HttpUtil.post("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&", list);
			String resultMsg=response.getString("msg");
			// A "msg" value of "1" is the only case treated as success. Any other value is
			// silently ignored.
			if("1".equals(resultMsg)){
				System.out.println("绑定成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * delTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
						  List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		android.util.Log.d(logTag, responseString);

		appendLog(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            tag列表
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
						   String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		android.util.Log.d(logTag, responseString);

		appendLog(context, responseString);
	}

	/**
	 * 解绑定的回调函数。
	 *
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		android.util.Log.d(logTag, responseString);

		appendLog(context, responseString);
	}

	/**
	 * 声音加载完成回调接口
	 */
	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
		System.out.println("Complete");
		System.out.println("sampleId:" + sampleId);
		// Playback is handed to the handler as message what=1, the only case ReceiverHandler acts
		// on. The handler plays the receiver's soundId field, not this sampleId, and status is not
		// consulted.
		handler.sendMessage(handler.obtainMessage(1));
	}

	// 日志讯息
	private void appendLog(Context context, String message) {
		Log.d(logTag, "updateContent");
		// Works on a copy of the shared buffer. A newline is added only when text already exists,
		// so the first entry has no leading blank line.
		String logText = "" + MetaDataUtil.logText;

		if (!logText.equals("")) {
			logText += "\n";
		}

		Date nowTime = new Date();
		// Only the time of day is recorded. For example, an unbind at 14:05:09 appends "14-05-09:
		// onUnbind errorCode=0 requestId = r1".
		SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
		String needWriteMessage = logText + sdf.format(nowTime) + ": "
				+ message;

		// Replaces the whole shared buffer in one assignment with the old text plus the new line.
		MetaDataUtil.logText = needWriteMessage;
	}

}
