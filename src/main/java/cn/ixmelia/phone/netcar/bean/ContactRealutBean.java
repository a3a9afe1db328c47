/*
 * Carries a contact-list response in which each Contact holds a passenger's name, phone and
 * auto-share window. Contact is static, so it can be created without an outer instance.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class ContactRealutBean implements Serializable{
	public String status;
	public String businessType;
	public List<Contact> contactList;
	public String iscoodinatecovertor;

	public static class Contact implements Serializable {

		public String id;
		public String passengername;
		public String passengerphone;
		public String isautoshare;// 是否自动分享
		public String autosharestarttime;
		public String autoshareendtime;

		/**
		 * Only id, name and phone are set here. isautoshare and both share times stay null until
		 * assigned.
		 */
		public Contact(String id, String name, String phone) {
			this.id = id;
			this.passengername = name;
			this.passengerphone=phone;
		}

	}

}
