/*
 * A station type as the type column shows it: typename is the label and typecode identifies it,
 * and both are read-only here.
 */
package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** 站点类型 (campus, scenic spot, airport...). */
public class StationType implements Serializable {
	private String typecode;
	private String typename;

	public String getTypecode() {
		return typecode;
	}

	public String getTypename() {
		return typename;
	}
}
