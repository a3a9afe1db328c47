/*
 * Serializable description of one fee item of a product. It holds the item's abbreviation,
 * description, name, amount, picture address and inclusion flag. Every value, including the amount
 * and the flag, is stored as a String, so callers parse them when they need numbers or booleans.
 */
package cn.ixmelia.phone.citycar.appointment.bean;

import java.io.Serializable;

public class ProductDetail implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String abbr;
	private String description;
	private String feeitem;
	private String amount;
	private String feepicture;	
	private String iscontain;

	public String getAbbr() {
		return abbr;
	}
	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFeeitem() {
		return feeitem;
	}
	public void setFeeitem(String feeitem) {
		this.feeitem = feeitem;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getFeepicture() {
		return feepicture;
	}
	public void setFeepicture(String feepicture) {
		this.feepicture = feepicture;
	}
	public String getIscontain() {
		return iscontain;
	}
	public void setIscontain(String iscontain) {
		this.iscontain = iscontain;
	}
}
