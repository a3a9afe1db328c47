package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;

public class NetcarPlace implements Serializable{

	public String addressName;// 地址
	public String addressDetail;// 详细描述

	public NetcarPlace() {
	}

	public NetcarPlace(String addreName, String addreDetail) {
		this.addressName = addreName;
		this.addressDetail = addreDetail;
	}
}
