/*
 * Shows the shop's member list. onCreate loads the layout, looks up the ListView and starts a
 * background thread running loadTask. fetchMembers fetches member records over HTTP and turns them
 * into UserInfo objects, and onResume asks an already-set adapter to redraw.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.MemberAdapter;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.UserInfo;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberActivity extends Activity implements View.OnClickListener {

	ListView listView;
	private LayoutInflater inflater;

	MemberAdapter adapter;
	ArrayList members = new ArrayList();
	
	Handler handler = new Handler();
	private boolean started = false;
	
	private void initViews() {
		inflater = getLayoutInflater();
		listView = (ListView) findViewById(R.id.msglistView);
	}

	/**
	 * Created once when the field initialises, so the same instance is handed to each thread that
	 * loadMembers starts.
	 */
	Runnable loadTask = new MemberLoadTask(this);

	private void loadMembers() {
		new Thread(loadTask).start();
	}

	/**
	 * Reads the "data" array of the JSON reply and makes one UserInfo per entry from its id, name
	 * and score. The local list shadows the members field, which stays untouched. Any failure,
	 * such as a network error, bad JSON or a missing key, returns null rather than a partial list,
	 * so callers can tell failure from an empty result.
	 */
	public ArrayList fetchMembers() {
		ArrayList members = null;
		
		String membersUrl
	     = "http://shop-api.example/?index&mod=appapi&apikey=API_KEY_PLACEHOLDER&apitype=getshopuser&shop_id=" + Session.userId;
		
		System.out.println(membersUrl);

		try {
			 members =
			 new ArrayList();

			String content = HttpUtil.get(membersUrl);
			JSONObject jobj = new JSONObject(content);

			System.out.println(content);
			JSONArray resArray = jobj.getJSONArray("data");

			for (int i = 0; i < resArray.length(); i++) {
				JSONObject temp = (JSONObject) resArray.get(i);
				UserInfo item = new UserInfo(temp.getString("id"),
						temp.getString("name"), temp.getInt("score"));
				
				members.add(item);
			}

		} catch (Exception e) {
			e.printStackTrace();
			members = null;
		}
		
		return members;
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_product);
		initViews();
		loadMembers();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nothing is redrawn until adapter has been assigned.
		if (adapter != null && members != null && listView != null) {
			adapter.notifyDataSetInvalidated();
			listView.invalidate();
		}
	}
}
