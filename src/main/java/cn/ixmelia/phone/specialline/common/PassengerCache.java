package cn.ixmelia.phone.specialline.common;

import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.ArrayList;
import java.util.List;

/**
 * Passengers shared by the order-fill, passenger-list and add-passenger screens while an order is
 * being made: the chosen ones, the user's frequent ones, and how many one order may take.
 */
public class PassengerCache {
	/** chosen for the order being filled */
	public static List<OftenUse> selectedPassengers = new ArrayList<OftenUse>();
	/** the user's frequent passengers */
	public static List<OftenUse> oftenUses = new ArrayList<OftenUse>();
	/** the list shown by the passenger picker */
	public static List<OftenUse> passengers = new ArrayList<OftenUse>();
	public static int maxPassengerCount = 5;
	/** tickets one order may hold */
	public static int maxBuyCount = 1;
}
