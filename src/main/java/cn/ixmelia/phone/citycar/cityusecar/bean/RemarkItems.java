/*
 * A trip remark option: its text, and a checked flag that stays false until setChecked changes it.
 */
package cn.ixmelia.phone.citycar.cityusecar.bean;

import java.io.Serializable;

/** 行程备注选项 */
public class RemarkItems implements Serializable {
	public String remarkdescription;
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
