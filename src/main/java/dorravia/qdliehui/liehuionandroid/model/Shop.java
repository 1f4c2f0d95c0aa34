/*
 * Serializable catalog entry with an id fixed at construction and public, mutable fields for
 * category, image URL, name, content, unit, count, price and vipPrice.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class Shop implements Serializable {
	private int id;
	public String category, imageUrl, name, content, unit;
	public int count;
	public double price, vipPrice;

	public Shop(int id, String category, String imageUrl, String name, String content,
			String unit, int count, double price, double vipPrice) {
		this.id = id;
		this.category = category;
		this.imageUrl = imageUrl;
		this.name = name;
		this.count = count;
		this.content = content;
		this.unit = unit;
		this.price = price;
		this.vipPrice = vipPrice;
	}

	public int getId() {
		return this.id;
	}
}
