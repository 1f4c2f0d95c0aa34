/*
 * Serializable product entry with an id fixed at construction and a public, mutable name and
 * quantity.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class Product implements Serializable {
	private int id;
	public String name;
	public int quantity;

	public Product(int id, String name, int quantity) {
		this.id = id;
		this.name = name;
		this.quantity = quantity;
	}

	public int getId() {
		return this.id;
	}
}
