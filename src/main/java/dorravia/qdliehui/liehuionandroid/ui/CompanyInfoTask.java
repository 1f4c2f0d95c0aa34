package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

class CompanyInfoTask implements Runnable {
final ChangeShopActivity activity;
	
	CompanyInfoTask(ChangeShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			JSONObject response = null;
			String url = "http://api.shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=getcominfo&user_id=" + Session.userId;
			response = new JSONObject(HttpUtil.get(url));
			System.out.println(response.toString());
			if ("1".equals(response.getString("msg"))) {
				JSONObject jsonObj = response.getJSONObject("data");
				if (!jsonObj.isNull("imgsrc")) {
					Session.userName = jsonObj.getString("imgsrc");
				}
				Session.city=jsonObj.getString("com_add");
				Session.province=jsonObj.getString("score");
				Session.street = jsonObj.getString("phone");
				Session.phone = jsonObj.getString("com_name");
				Session.shopName = jsonObj.getString("fanwei");
				Session.shopId = jsonObj.getString("fee");
				Session.avatar = jsonObj.getString("notice");
				Session.selectedId=jsonObj.getInt("com_open");
				Session.selectedIndex=jsonObj.getInt("star");
				if(!jsonObj.isNull("ptime")){
					Session.level=jsonObj.getInt("ptime");
					if(Session.level<=0){
						Session.level=30;
					}
				}
				if(!jsonObj.isNull("start_price")){
					Session.endLongitude=jsonObj.getInt("start_price");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(new CompanyInfoDismissTask(this));
	}
}
