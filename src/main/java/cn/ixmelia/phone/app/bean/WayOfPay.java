package cn.ixmelia.phone.app.bean;

/**
 * A payment way of a coach order (PayGateWay's fields): its id and trade type.
 */
public class WayOfPay {
	private String id;
	private int paytradename;

	public String getId() {
		return id;
	}

	public int getPaytradename() {
		return paytradename;
	}
}
