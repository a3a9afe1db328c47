/*
 * Holds a status and a list of code and name pairs. Each pair carries a checked flag that callers
 * can toggle through setChecked.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class ReasonResult implements Serializable {
	public String status;
	public List<DataBean> data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public List<DataBean> getData() { return data; }
	public void setData(List<DataBean> data) { this.data = data; }
	public static class DataBean implements Serializable {
		public String code;
		public String name;
		public boolean checked;
		/**
		 * getChecked and isChecked both return checked. A new DataBean starts unchecked because
		 * boolean defaults to false.
		 */
		public boolean getChecked() { return checked; }
		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public boolean isChecked() { return checked; }
		public void setChecked(boolean checked) { this.checked = checked; }
	}
}
