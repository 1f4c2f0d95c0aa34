package dorravia.qdliehui.liehuionandroid.ui;

import org.json.JSONObject;

import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

/**
 * 用户信息加载任务
 * 根据用户ID从服务器拉取公司信息
 */
class UserInfoLoadTask implements Runnable {
    final LoadingActivity activity;

    UserInfoLoadTask(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String url = "http://api.shop.example/?index&mod=appapi"
                    + "&apikey=YOUR_API_KEY&apitype=getcominfo&user_id="
                    + Session.userId;

            String json = HttpUtil.get(url);
            JSONObject jsonObj = new JSONObject(json);
            System.out.println(jsonObj.toString());
            if ("1".equals(jsonObj.getString("msg"))) {
                JSONObject jsonData = jsonObj.getJSONObject("data");
                if (!jsonData.isNull("imgsrc")) {
                    Session.userName = jsonData.getString("imgsrc");
                }
                Session.city = jsonData.getString("com_add");
                Session.province = jsonData.getString("score");
                Session.street = jsonData.getString("phone");
                Session.phone = jsonData.getString("com_name");
                Session.shopName = jsonData.getString("fanwei");
                Session.shopId = jsonData.getString("fee");
                Session.avatar = jsonData.getString("notice");
                Session.selectedId = jsonData.getInt("com_open");
                Session.selectedIndex = jsonData.getInt("star");
                Session.level = jsonData.getInt("ptime");
                Session.endLongitude = jsonData.getDouble("start_price");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
