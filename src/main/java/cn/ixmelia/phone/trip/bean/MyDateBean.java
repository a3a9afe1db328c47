package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;

public class MyDateBean implements Serializable {
	public String date;
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
}
