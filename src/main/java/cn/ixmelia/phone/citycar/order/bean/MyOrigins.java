/*
 * Holds a flag and a list of Origin entries; Origin is an inner class, so each instance needs an
 * enclosing MyOrigins.
 */
package cn.ixmelia.phone.citycar.order.bean;

import java.util.ArrayList;

public class MyOrigins {

	public String isorigin;
	public ArrayList<Origin> origins;



	public class Origin{
		public String origin;
		public String message;
	}
}
