/*
 * Shows site notices for the current user. onCreate sets up the ListView, and startLoading
 * launches two threads at once, one for fetchTask and one for markReadTask, with no ordering
 * between them. fetchNotices turns the server's notice list into MessageBean objects, and
 * markNoticesRead sends a request whose reply is ignored.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.MessageAdapter;
import dorravia.qdliehui.liehuionandroid.model.MessageBean;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.config.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgActivity extends Activity implements View.OnClickListener {

	ListView listView;
	private LayoutInflater inflater;

	MessageAdapter adapter;
	ArrayList notices = new ArrayList();

	Handler handler = new Handler();
	private boolean started = false;

	private void initViews() {
		inflater = getLayoutInflater();
		listView = (ListView) findViewById(R.id.msglistView);		
	}

	Runnable fetchTask = new MsgLoadTask(this);

	Runnable markReadTask = new MsgRefreshTask(this);

	private void startLoading() {
		new Thread(fetchTask).start();
		new Thread(markReadTask).start();
	}
	
	/**
	 * The response body is discarded, and any exception is only printed.
	 */
	final void markNoticesRead() {
		String notesUrl = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=sitenoticeread&user_id="
				+ Session.userId;
		System.out.println(notesUrl);
		try {

			HttpUtil.get(notesUrl);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one MessageBean per entry of the "data" array. On failure it returns whatever was
	 * parsed so far and never null: if the third entry lacks "title", the list holds the first
	 * two.
	 */
	public ArrayList fetchNotices() {
		String notesUrl = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=getsitenotice&tag=company&user_id="
				+ Session.userId;
		
		System.out.println(notesUrl);

		ArrayList notices = new ArrayList();

		try {

			String content = HttpUtil.get(notesUrl);
			JSONObject jobj = new JSONObject(content);

			System.out.println(content);
			JSONArray resArray = jobj.getJSONArray("data");

			for (int i = 0; i < resArray.length(); i++) {
				JSONObject temp = (JSONObject) resArray.get(i);
				
				// addtime is in epoch seconds and is scaled to milliseconds, so "60" becomes 60000
				// ms. The result is then formatted in the device's default time zone.
				Date d = new Date(Long.parseLong(temp.getString("addtime")) * 1000);
				
				String addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(d);
				
				MessageBean item = new MessageBean(temp.getInt("id"),
						temp.getString("title"), temp.getString("cont"), addtime,
						temp.getString("user_id"));

				notices.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return notices;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_product);
		initViews();
		this.startLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null && notices != null && listView != null) {
			adapter.notifyDataSetInvalidated();
			listView.invalidate();
		}
	}
}
