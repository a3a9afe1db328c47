package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 支付方式 of a special-line order; paytradename 1 Alipay, 2/5 UnionPay, 6 WeChat, 33 net union. */
public class GateWay implements Serializable {
	private String id;
	private int paytradename;
	private String paytradenameval;
	public String getwaydecription;

	public String getId() {
		return id;
	}

	public int getPaytradename() {
		return paytradename;
	}

	public String getPaytradenameval() {
		return paytradenameval;
	}
}
