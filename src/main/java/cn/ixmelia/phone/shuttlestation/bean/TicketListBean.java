/*
 * Wraps the verifiable tickets reply: a list of ticket rows whose fields are read-only strings,
 * plus one boolean the UI toggles to mark a ticket chosen.
 */
package cn.ixmelia.phone.shuttlestation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户可验证的车票 (ShuttleApi.getTicketList).
 */
public class TicketListBean implements Serializable {
	private List<TicketsBean> tickets;

	public List<TicketsBean> getTickets() {
		return tickets;
	}

	public static class TicketsBean implements Serializable {
		private String ticketid;
		private String buyername;
		private String date;
		private String departaddress;
		private String reachaddress;
		private String departstarttime;
		/**
		 * The only field with a setter; false until set, and it rides along when the row is
		 * serialized.
		 */
		private boolean select;

		public String getTicketid() {
			return ticketid;
		}

		public String getBuyername() {
			return buyername;
		}

		public String getDate() {
			return date;
		}

		public String getDepartaddress() {
			return departaddress;
		}

		public String getReachaddress() {
			return reachaddress;
		}

		public String getDepartstarttime() {
			return departstarttime;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
