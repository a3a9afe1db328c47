package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * An insurance plan: premium per passenger, sum insured, and the certificate types it accepts.
 */
public class PolyList implements Serializable {
	public String id;
	public String varname;
	public String premium;
	public String dieinsureamountval;
	/** 支持投保的证件类型 */
	public String specialcertinsurance;
	public String specialcertinsurancedesc;
	private boolean selected;

	public String getId() { return id; }
	public String getVarname() { return varname; }
	public String getPremium() { return premium; }
	public String getDieinsureamountval() { return dieinsureamountval; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
