/*
 * Serializable line item that holds a name, an integer quantity and a price stored as a double.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class PriceItem implements Serializable {
	public String name;
	public int quantity;
	public double price;

	public PriceItem(String name, int quantity, double price) {
		this.name = name;
		this.quantity = quantity;
		this.price = price;
	}
}
