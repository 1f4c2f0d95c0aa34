package dorravia.qdliehui.liehuionandroid.config;

import java.util.ArrayList;

public class Session {
	public static int selectedIndex = -1, selectedId = -1;
	public static String userName = "", loginPhone = "", loginPassword = "",
			phone = "", nickname = "", email = "", city = "", province = "",
			userId = "", street = "";
	public static String shopName = "", shopId = "", remark = "", token = "";
	public static String avatar = "";
	public static double longitude, latitude;
	public static int level;

	public static ArrayList cartItems = new ArrayList();
	public static ArrayList orderItems = new ArrayList();
	public static double startLongitude = 0, startLatitude = 0, endLongitude = 0, endLatitude = 0;
	public static int pageNo = 0, pageSize = 0, totalCount = 0, userStatus = 0, status;

	public static void logout() {
		endLongitude = endLatitude = startLatitude = latitude = longitude = 0;
		startLongitude = 0;
		pageNo = pageSize = totalCount = userStatus = level = status = 0;
		selectedId = selectedIndex = -1;
		shopName = shopId = city = province = userId = street = "";
		userName = loginPhone = phone = loginPassword = nickname = email = "";
		shopName = shopId = remark = token = avatar = "";
		latitude = longitude = 0;

		cartItems.clear();
		orderItems.clear();

		// We have to have an editor object
		if (AppState.preferencesEditor != null) {
			// Clear login data and note the user is logged out
			AppState.preferencesEditor.putInt("userstatus", 0);
			AppState.preferencesEditor.putString("userId", null);
			AppState.preferencesEditor.putString("pwd", null);
			AppState.preferencesEditor.commit();
		}
	}
}
