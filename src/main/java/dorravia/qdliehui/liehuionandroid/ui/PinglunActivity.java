/*
 * Shows a list of comments for the session user. onCreate inflates the layout, binds the views and
 * calls loadData, which sets the title and starts the loader Runnable on a new thread.
 * fetchComments sends an HTTP GET keyed by Session.userId, reads the "data" array and turns each
 * row into a Comment. The comments list, adapter and handler are package-visible, and the loader
 * task is built with this activity passed in.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.CommentAdapter;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.Comment;
import dorravia.qdliehui.liehuionandroid.net.Config;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PinglunActivity extends Activity implements View.OnClickListener {

	TextView sopText;
	private TextView titleText;
	CommentAdapter adapter;
	ListView commentList;
	private Intent intent;
	Handler handler = new Handler();
	ArrayList comments = new ArrayList();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pinglun);
		intent = this.getIntent();
		initViews();
		loadData();
	}
	
	private void initViews() {
		sopText = (TextView) findViewById(R.id.sop);
		titleText = (TextView) findViewById(R.id.soptitle);
		commentList = ((ListView) findViewById(R.id.pinglun_list));
	}

	/**
	 * The title is set on the UI thread, and the loader Runnable then runs on a new thread rather
	 * than the UI thread.
	 */
	private void loadData() {
		titleText.setText("评论");
		new Thread(loader).start();
	}
	
    public ArrayList fetchComments() {
        // The user id from Session is appended without encoding, so a null id ends the query with
        // "user_id=null".
        String jsonUrl = "http://shop-api.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getshoppinglun&type=com&user_id="+Session.userId;
        System.out.println(jsonUrl);
        ArrayList records = new ArrayList();
        try {
            String json = HttpUtil.get(jsonUrl);
            JSONObject response = new JSONObject(json);
            System.out.println(json);
            JSONArray messages = response.getJSONArray("data");
            for(int i=0; i<messages.length(); ++i) {
                JSONObject row = (JSONObject) messages.get(i);
                String userHead = "";
                // The avatar stays "" when imgsrc is missing or JSON null. A relative path such as
                // "/up/a.jpg" gets Config.baseUrl put in front, and any value starting with "http"
                // is kept as it is.
                if(!row.isNull("imgsrc")) {
                	userHead = row.getString("imgsrc");
                	if(!userHead.startsWith("http")) {
                		userHead = Config.baseUrl+userHead;
                	}
                }
                System.out.println("avatar:"+userHead);
                // The arguments are id, name, avatar, an empty fourth value, cont, addtime and
                // score. getString and getInt throw on a missing key, which ends the loop.
                records.add(new Comment(
                    row.getString("id"),
                    row.getString("name"),
                    userHead,
                    "",
                    row.getString("cont"),
                    row.getString("addtime"),
                    row.getInt("score")
                ));
            }
        } catch (Exception e) {
            // Any failure, including a bad row partway through, is only logged, so the caller gets
            // the rows built so far or an empty list.
            e.printStackTrace();
        }
        return records;
    }
    
    /**
     * This field initializer runs before onCreate and passes this activity to the task, and
     * loadData starts it.
     */
    Runnable loader = new PinglunLoadTask(this);
	
   @Override
   public void onClick(View v) {
	   v.getId();
   }

}
