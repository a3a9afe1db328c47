/*
 * Describes one payment method: bank, pay-way type, trade name and display picture, text, colour
 * and order, all kept as strings.
 */
package cn.ixmelia.phone.netcar.bean;

public class GatewayVo {

	public String id;
	public String bankname;
	public String bankcode;
	public String paywaytype;
	public String paytradename;
	public String paytradenameval;
	public String picturepath;
	public String getwaydecription;
	public String getwaycolor;
	public String getwayorder;
}
