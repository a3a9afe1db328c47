package cn.ixmelia.phone.order.bean;

import java.util.ArrayList;

/**
 * A user's list of frequent passengers as the passenger list call returns it.
 */
public class OftenUseChange {

	/** an ArrayList: callers keep it as one */
	private ArrayList<OftenUse> oftenUses;

	public ArrayList<OftenUse> getOftenUses() {
		return oftenUses;
	}
}
