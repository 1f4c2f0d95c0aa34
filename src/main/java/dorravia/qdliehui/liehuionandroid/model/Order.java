package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Order implements Serializable {
	private String number;
	public String status, name, date;
	public double total;
	public int count;
	public ArrayList items = new ArrayList();

	public Order(String number, String name, String date, double total,
			int count, ArrayList items, String status) {
		this.number = number;
		this.name = name;
		this.date = date;
		this.total = total;
		this.count = count;
		this.items = items;
		this.status = status;
	}

	public String getNumber() {
		return this.number;
	}
}
