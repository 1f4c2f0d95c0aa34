/*
 * Fetches the company record for Session.userId as JSON and copies its fields into static Session
 * fields. A CompanyInfoDismissTask is then posted to the activity's handler. The post comes after
 * the try block, so the dialog closes and the activity finishes whether the request worked or not.
 */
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
			// Fields are copied only when msg is the string "1"; any other value leaves Session as
			// it was.
			if ("1".equals(response.getString("msg"))) {
				JSONObject jsonObj = response.getJSONObject("data");
				// imgsrc may be JSON null; skipping it keeps the previous avatar URL.
				if (!jsonObj.isNull("imgsrc")) {
					Session.avatarUrl = jsonObj.getString("imgsrc");
				}
				Session.companyAddress=jsonObj.getString("com_add");
				Session.score=jsonObj.getString("score");
				Session.contactPhone = jsonObj.getString("phone");
				Session.companyName = jsonObj.getString("com_name");
				Session.orderRange = jsonObj.getString("fanwei");
				Session.deliveryFee = jsonObj.getString("fee");
				Session.notice = jsonObj.getString("notice");
				Session.openStatus=jsonObj.getInt("com_open");
				Session.star=jsonObj.getInt("star");
				if(!jsonObj.isNull("ptime")){
					Session.deliveryTime=jsonObj.getInt("ptime");
					// A zero or negative delivery time falls back to 30; for example, a server
					// value of 0 becomes 30.
					if(Session.deliveryTime<=0){
						Session.deliveryTime=30;
					}
				}
				if(!jsonObj.isNull("start_price")){
					Session.startPrice=jsonObj.getInt("start_price");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.handler.post(new CompanyInfoDismissTask(this));
	}
}
