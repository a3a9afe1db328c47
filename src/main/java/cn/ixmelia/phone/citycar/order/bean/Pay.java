package cn.ixmelia.phone.citycar.order.bean;

import java.io.Serializable;

/** 支付方式: its id and pay trade name code. */
public class Pay implements Serializable {
	private String id;
	private String paytradename;

	public String getId() {
		return id;
	}

	public String getPaytradename() {
		return paytradename;
	}
}
