/*
 * Holds a status and a Data with a page count as text and a list of TicketProduct rows. Each row
 * carries the QualityRecomendMp fields plus aLiData and h5ALiDetailLink.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class TicketProductResult implements Serializable {
	public String status;
	public Data data;
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Data getData() { return data; }
	public void setData(Data data) { this.data = data; }
	/**
	 * Data stays null until set, and rows may be null or empty, so both need checking before
	 * iteration.
	 */
	public static class Data implements Serializable {
		public String totalPage;
		public List<TicketProduct> rows;
		public String getTotalPage() { return totalPage; }
		public void setTotalPage(String totalPage) { this.totalPage = totalPage; }
		public List<TicketProduct> getRows() { return rows; }
		public void setRows(List<TicketProduct> rows) { this.rows = rows; }
	}
}
