/*
 * Serializable order record with a read-only number and public fields for the user, time, count
 * text, total, status and item list.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {
	private String number;
	public String userId, addTime, countText;
	public double total;
	public int status;
	public ArrayList items = new ArrayList();

	public Order(String number, String addTime, String countText, double total,
			int status, ArrayList items, String userId) {
		this.number = number;
		this.addTime = addTime;
		this.countText = countText;
		this.total = total;
		this.status = status;
		// The passed list replaces the default empty one, so a null argument leaves items null and
		// the caller's list is shared.
		this.items = items;
		this.userId = userId;
	}

	public String getNumber() {
		return this.number;
	}
}
