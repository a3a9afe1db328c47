/*
 * Holds a status and a list of text entries. data is null until set, not an empty list.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class ThemeResult implements Serializable {
	public String status;
	public List<String> data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public List<String> getData() { return data; }
	public void setData(List<String> data) { this.data = data; }
}
