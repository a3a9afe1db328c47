/*
 * One insurance option: its id, premium and death cover amount as strings, plus a selected flag
 * that starts false and is changed only through the field or setSelected.
 */
package cn.ixmelia.phone.train.order.bean;

import java.io.Serializable;

public class InsuranceInfoVO implements Serializable {
	public String id;
	public String premium;
	public String dieinsureamount;
	public boolean selected;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getPremium() { return premium; }
	public void setPremium(String premium) { this.premium = premium; }
	public String getDieinsureamount() { return dieinsureamount; }
	public void setDieinsureamount(String dieinsureamount) { this.dieinsureamount = dieinsureamount; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
}
