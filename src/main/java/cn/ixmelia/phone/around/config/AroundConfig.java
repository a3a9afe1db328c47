package cn.ixmelia.phone.around.config;

import cn.ixmelia.phone.order.bean.OftenUse;

import java.util.ArrayList;
import java.util.List;

/** State shared by the trip and around-trip order pages and their passenger pages. */
public class AroundConfig {
	/** goods type of the product being booked */
	public static String goodsType = "";
	/** whether the trip asks for a deposit ("1") */
	public static String depositTravel = "";
	/** frequent passengers of the user (around-trip order) */
	public static List<OftenUse> oftenUseList = new ArrayList<OftenUse>();
	/** those picked for the around-trip order */
	public static List<OftenUse> selectedPlayers = new ArrayList<OftenUse>();
	/** frequent passengers of the user (ticket order) */
	public static List<OftenUse> oftenUses = new ArrayList<OftenUse>();
	/** those picked for the ticket order */
	public static List<OftenUse> selectedPassengers = new ArrayList<OftenUse>();
}
