/*
 * Form screen that creates a new category or renames an existing one, chosen by the boolean extra
 * edit. Submitting shows a progress dialog and runs updateRunnable or createRunnable on a new
 * thread. updateCategory and createCategory each post the name typed into nameInput, with the user
 * id, to the shop API and store the reply's msg in resultMsg, which stays unchanged if the request
 * or parsing fails.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CategoryActivity extends Activity implements View.OnClickListener {

	private EditText nameInput;
	private TextView titleView;
	private TextView submitButton;
	private boolean isEdit;
	
	private String categoryId;
	String resultMsg;
	
	ProgressDialog loadingDialog;
	
	Handler handler = new Handler();
	
	Runnable updateRunnable = new CategoryUpdateTask(this);
	
	Runnable createRunnable = new CategoryCreateTask(this);

	private void initViews() {
		titleView = (TextView) findViewById(R.id.category_title);
		nameInput = (EditText) findViewById(R.id.category_name);
		submitButton = (TextView) findViewById(R.id.submit);
	}

	private void initData() {
		// Defaults to create mode when the extra is absent.
		isEdit = getIntent().getBooleanExtra("edit", false);
		if (isEdit){
			titleView.setText("编辑分类");
		}else{
			titleView.setText("创建分类");
		}
		// Read in both modes but sent only by updateCategory.
		categoryId = getIntent().getStringExtra("cid");
		submitButton.setOnClickListener(this);
	}
	
	final void updateCategory(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apitype", "updatecategory"));
		params.add(new BasicNameValuePair("user_id", Session.userId));
		// The cate parameter is omitted when the id is null or empty, so the server then receives
		// only the user id and name.
		if(categoryId!=null&&categoryId.length()>0){
			params.add(new BasicNameValuePair("cate", categoryId));
		}
		params.add(new BasicNameValuePair("name", nameInput.getText().toString()));
		try{
			JSONObject updateResultJson = HttpUtil.post("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&", params);
			resultMsg =  updateResultJson.getString("msg");
		}catch(Exception ie){
			ie.printStackTrace();
		} 
		
	}
	final void createCategory(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("apitype", "addcate"));
		params.add(new BasicNameValuePair("user_id", Session.userId));
		params.add(new BasicNameValuePair("name", nameInput.getText().toString()));
		try{
			JSONObject createResultJson = HttpUtil.post("http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&", params);
			resultMsg = createResultJson.getString("msg");
		}catch(Exception ie){
			ie.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View button) {
	    // No view-id check is made; this listener is attached only to submitButton.
	    loadingDialog = ProgressDialog.show(CategoryActivity.this, null, "正在提交数据..");
	    if (isEdit) {
			    new Thread(updateRunnable).start();
	    }else{
	    	new Thread(createRunnable).start();
	    }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		initViews();
		initData();
	}
	
}
