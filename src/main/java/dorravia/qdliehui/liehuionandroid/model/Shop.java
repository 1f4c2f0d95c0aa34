package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class Shop implements Serializable {
	private int id;
	public String name, spec, image, address, phone;
	public int count;
	public double latitude, longitude;

	public Shop(int id, String name, String spec, String image, String address,
			String phone, int count, double latitude, double longitude) {
		this.id = id;
		this.name = name;
		this.spec = spec;
		this.image = image;
		this.count = count;
		this.address = address;
		this.phone = phone;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return this.id;
	}
}
