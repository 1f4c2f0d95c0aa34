/*
 * Fetches company info for Session.userId and copies its fields into the static Session. Only a
 * msg of "1" updates Session. Any exception is caught and its stack trace printed. Nothing is
 * posted back, so callers learn the result only by reading Session.
 */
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
                // imgsrc is optional: a null value keeps the previous avatarUrl.
                if (!jsonData.isNull("imgsrc")) {
                    Session.avatarUrl = jsonData.getString("imgsrc");
                }
                // The other fields are required. A missing one throws after the earlier fields are
                // already written, which leaves Session partly updated.
                Session.companyAddress = jsonData.getString("com_add");
                Session.score = jsonData.getString("score");
                Session.contactPhone = jsonData.getString("phone");
                Session.companyName = jsonData.getString("com_name");
                Session.orderRange = jsonData.getString("fanwei");
                Session.deliveryFee = jsonData.getString("fee");
                Session.notice = jsonData.getString("notice");
                Session.openStatus = jsonData.getInt("com_open");
                Session.star = jsonData.getInt("star");
                Session.deliveryTime = jsonData.getInt("ptime");
                Session.startPrice = jsonData.getDouble("start_price");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
