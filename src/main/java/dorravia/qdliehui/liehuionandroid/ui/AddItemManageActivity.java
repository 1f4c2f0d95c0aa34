/*
 * Lists the current user's products for one category in a pull-to-refresh list and opens the
 * add-product screen. loadProducts fetches one page of up to ten products from the shop API and
 * turns each JSON entry into a Shop. Loads run on new threads through loadRunnable and
 * loadMoreRunnable, and the field page is the shared paging cursor: onRefresh resets it and
 * onLoadMore advances it. onResume starts the first load and afterwards reloads only when
 * AppState.productAdded is set.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.ProductListAdapter;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.model.Shop;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.widget.XListView;
import dorravia.qdliehui.liehuionandroid.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddItemManageActivity extends Activity implements View.OnClickListener, XListViewListener{
	private String categoryId;
	private String status;
	private Intent launchIntent;
	
	private LinearLayout addItemButton;
	XListView itemsList;
	
	/**
	 * Set by the first onResume so that later resumes reload only after a product was added.
	 */
	private boolean loaded = false;
	private LayoutInflater inflater;
	static Handler handler = new Handler();
	ProgressDialog loadingDialog;
	
	/**
	 * Zero-based page number sent as num; after a refresh and two load-mores it is 2.
	 */
	int page = 0;
	
	ProductListAdapter adapter;
	ArrayList items = new ArrayList();
	
	ArrayList cateNames = new ArrayList();
	ArrayList cates = new ArrayList();
	
	Runnable loadRunnable = new AddItemListLoadTask(this);
	Runnable loadMoreRunnable = new AddItemListMoreLoadTask(this);
	
	private void initViews(){
		inflater = getLayoutInflater();
		addItemButton = (LinearLayout) findViewById(R.id.add_item);
		itemsList = (XListView) findViewById(R.id.itemslist);
	}
	
	/**
	 * Must run after initViews and after onCreate assigns launchIntent, since it reads the views
	 * and that intent.
	 */
	private void initData(){
		categoryId = launchIntent.getStringExtra("cid");
        
        // If reading the extras throws, cates and cateNames keep their initial empty lists and are
        // still forwarded by onClick.
        try{
        	cates = (ArrayList)getIntent().getExtras().getSerializable("cates");
        	cateNames =(ArrayList)getIntent().getExtras().getSerializable("catenames");
        }catch(Exception ie){
        	ie.printStackTrace();
        }
        
        itemsList.setPullLoadEnable(true);
		itemsList.setXListViewListener(this);
        
	    addItemButton.setOnClickListener(this);
	    itemsList.setOnItemClickListener(new AddItemListItemClickListener(this));
	}
	
	final void finishLoading(){
		itemsList.stopRefresh();
		itemsList.stopLoadMore();
		itemsList.setRefreshTime("刚刚");
	}
	
	public ArrayList loadProducts(int pageNum){
		// For page 2 the query ends with limit=10&user_id=<id>&num=2&cate=<categoryId>.
		String reqUrl = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getproductlistbycompany&limit=10&user_id=" + Session.userId + "&num=" + pageNum + "&cate=" + categoryId;
		ArrayList products = new ArrayList();
		try{
			JSONObject rJson = new JSONObject(HttpUtil.get(reqUrl));
			status = rJson.getString("msg");
			// Any msg other than "1" yields an empty list, and status keeps the server's msg
			// value.
			if("1".equals(status)){
				status = "1";
				JSONArray dataJArr = rJson.getJSONArray("data");
				for(int i=0;i<dataJArr.length();i++){
					// Per-entry try: a malformed product is skipped and the rest of the page is
					// still returned.
					try{
				    JSONObject pObj = (JSONObject)dataJArr.get(i);
				    // Null prices become 0 rather than failing the entry.
				    double price = pObj.isNull("price")?0D:pObj.getDouble("price");
					double vipPrice = pObj.isNull("vip_price")?0:pObj.getDouble("vip_price");
					// A missing or empty unit falls back to the default unit string.
					String unit = !pObj.isNull("danwei") && pObj.getString("danwei").length()>0?pObj.getString("danwei"):"个";
					Shop product = new Shop(pObj.getInt("id"), pObj.getString("cate"), pObj.getString("imgsrc"), pObj.getString("name"), pObj.getString("cont"), unit, pObj.getInt("count"), price, vipPrice);
					products.add(product);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}else{
				return products;
			}
		}catch(Exception ie){
			// Network or top-level parse failures return whatever was collected, possibly nothing.
			ie.printStackTrace();
		}
		return products;
	}
	
	@Override
	public void onRefresh(XListView listView) {
		// Refresh restarts at page 0 and empties the list before reloading, so stale rows
		// disappear at once.
		page = 0;
    	items.clear();
    	adapter.notifyDataSetChanged();
    	new Thread(loadRunnable).start();
	}

	@Override
	public void onLoadMore(XListView listView) {
		// Incremented before the load starts, so the task sees the next page number.
		page = page+1;
     	new Thread(loadMoreRunnable).start();
	}

	@Override
	public void onClick(View button) {
		switch(button.getId()){
		  case R.id.add_item:
			  // Forwards the category id under the key cate, plus both category lists.
			  Intent intent = new Intent(AddItemManageActivity.this, AddItemActivity.class);
			  intent.putExtra("cate", this.categoryId);
			  intent.putExtra("cates", this.cates);
			  intent.putExtra("catenames", this.cateNames);
			  startActivity(intent);
			  break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_item_manage);
		launchIntent = getIntent();
		loadingDialog = ProgressDialog.show(this, null, "读取商品列表中，请稍后...");
		initViews();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!loaded){
			new Thread(loadRunnable).start();
		    loaded = true;
		}else{
			// Clearing the flag means one added product triggers one reload.
			if(AppState.productAdded){
				new Thread(loadRunnable).start();
				AppState.productAdded = false;
			}
		}
		
	}
	
}
