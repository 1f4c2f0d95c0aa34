/*
 * Static holder for the signed-in user's profile, shop settings, paging counters and the cart and
 * order lists. logout puts every field back to its declared initial value and empties both lists.
 * When AppState.preferencesEditor is set, it also overwrites the stored login data.
 */
package dorravia.qdliehui.liehuionandroid.config;

import java.util.ArrayList;

public class Session {
	/**
	 * -1 marks "not set" for these two, unlike the other int fields, which reset to 0.
	 */
	public static int star = -1, openStatus = -1;
	public static String avatarUrl = "", loginPhone = "", loginPassword = "",
			companyName = "", nickname = "", email = "", companyAddress = "", score = "",
			userId = "", contactPhone = "";
	public static String orderRange = "", deliveryFee = "", remark = "", token = "";
	public static String notice = "";
	public static double longitude, latitude;
	public static int deliveryTime;

	/**
	 * These are raw lists, so element types are not checked here. logout empties them in place
	 * instead of replacing them, so references held elsewhere see the cleared lists.
	 */
	public static ArrayList cartItems = new ArrayList();
	public static ArrayList orderItems = new ArrayList();
	public static double startLongitude = 0, startLatitude = 0, startPrice = 0, balance = 0;
	public static int pageNo = 0, pageSize = 0, totalCount = 0, userStatus = 0, status;

	public static void logout() {
		startPrice = balance = startLatitude = latitude = longitude = 0;
		startLongitude = 0;
		pageNo = pageSize = totalCount = userStatus = deliveryTime = status = 0;
		openStatus = star = -1;
		orderRange = deliveryFee = companyAddress = score = userId = contactPhone = "";
		avatarUrl = loginPhone = companyName = loginPassword = nickname = email = "";
		orderRange = deliveryFee = remark = token = notice = "";
		latitude = longitude = 0;

		cartItems.clear();
		orderItems.clear();

		// We have to have an editor object
		if (AppState.preferencesEditor != null) {
			// Clear login data and note the user is logged out
			AppState.preferencesEditor.putInt("userstatus", 0);
			AppState.preferencesEditor.putString("userId", null);
			AppState.preferencesEditor.putString("pwd", null);
			// commit writes the three changes synchronously; without it they would stay pending in
			// the editor.
			AppState.preferencesEditor.commit();
		}
	}
}
