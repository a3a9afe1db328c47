/*
 * Serializable profile record for one user with only public string fields and no methods, so
 * callers read and assign them directly.
 */
package cn.ixmelia.phone.user.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * 用户id
	 */
	public String id;
	/**
	 * 用户名
	 */
	public String username;
	/**
	 * 昵称
	 */
	public String usernickname;
	/**
	 * 手机号
	 */
	public String phonenum;
	/**
	 * Counts and values here are strings, not numbers, and this class never parses them.
	 */
	public String couponcount;
	public String usergrowthvalue;
	/**
	 * 用户级别，0-普通，1-VIP
	 */
	public String userlevel;
	/**
	 * 用户证件类型，0-身份证，1-护照，2-港澳通行证，3-台湾通行证
	 */
	public String cardtype;
	/**
	 * 用户证件号码，可以是身份证或者护照号
	 */
	public String idnum;
	/**
	 * 用户邮箱
	 */
	public String email;
	/**
	 * 用户开户省
	 */
	public String province;
	/**
	 * 用户开户市
	 */
	public String city;
	/**
	 * 常乘人数
	 */
	public String passengercount;
	/**
	 * 用户积分
	 */
	public String userintegral;
	/**
	 * 证件对应的姓名
	 */
	public String realname;
	/**
	 * VIP头像
	 */
	public String headimageurl;
	/**
	 * 用户开户区 countyname
	 */
	public String countyname;
}
