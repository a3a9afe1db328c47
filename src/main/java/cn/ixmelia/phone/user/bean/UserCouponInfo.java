/*
 * Describes one user coupon and computes what it saves against a price. enableDiscount decides
 * whether the coupon applies, discountAmount turns it into a saving rounded down to cents, and
 * getBestOne runs discountAmount over a list to pick the largest saving. The string codes
 * amounttype, usetype, reductionobj and enabled steer these choices through exact string equality,
 * so "1" and " 1" differ.
 */
package cn.ixmelia.phone.user.bean;

import cn.ixmelia.phone.app.util.AmountMath;
import cn.ixmelia.phone.app.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class UserCouponInfo implements Serializable {
	// couponid：优惠码
	// title：标题描述
	// couponamount：优惠金额，单位 元
	public String couponid;
	public String title;
	public int isentity;
	public float couponamount;
	public int isouttime;
	public int status;
	public String userid;
	public String createtime;
	public String Updatetime;
	public String validstarttime;
	public String validtime; // 有效期
	public String info;
	public String discount;// 折扣
	public String discounttext; // 折扣描述，如10，7，2
	public String usetype;// 优惠券类型，1-通用 2-定向
	public String usetypetext;// 描述优惠券适用类型，全场可用
	public String amounttype;// 折扣类型，1-折扣 0-金额
	public String reductionobj;// 优惠对象
	public String reductionobjtext;// 优惠对象描述，如：车票，总价
	public String alter;// 优惠券变更来源
	public String altercode;// 优惠券变更编码
	public String statusval;// 优惠券状态描述
	public String fullamount;// 满多少
	public String iswithcoupontype;// 是否可以与优惠券共用
	public String verification;
	public String entitydescrip;// 纸质优惠券描述
	public String enabled;// 启用标志
	public String strategyname;// 优惠策略名称
	public int clienttype;
	public String activeid;
	public String awardmodel;
	public int strategylottery;
	public String lotterymessage;
	public String remark;

	/**
	 * Appends "折" only when discount parses to a non-zero number and discounttext lacks it; e.g.
	 * discount "0.7" with discounttext "7" gives "7折". A parse failure or a null discounttext is
	 * caught and printed, and the text is returned unchanged.
	 */
	public String getDiscounttext() {
		boolean zhe = true;
		try {
			float dd = Float.valueOf(StringUtils.nullToEmpty(discount)).floatValue();
			if (dd != 0)
				zhe = discounttext.contains("折");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!zhe)
			return discounttext + "折";
		return discounttext;
	}

	/**
	 * For amounttype "1" builds from the raw discounttext field, not getDiscounttext; otherwise
	 * shows the caller's amount after StringUtils.nullToEmpty.
	 */
	public String getShowDiscountText(String amount) {

		if ("1".equals(amounttype)) {
			return discounttext + "折优惠券";
		} else {
			return StringUtils.nullToEmpty(amount) + "元优惠券";
		}
	}

	/**
	 * Requires enabled to be "1". Only amount coupons (amounttype "0") with usetype "1" also need
	 * totalprice to reach fullamount, meaning AmountMath.compare returns zero or more; every other
	 * enabled coupon applies at any price.
	 */
	public boolean enableDiscount(Object totalprice) {
		boolean enable = "1".equals(enabled);
		if (enable) {
			if ("0".equals(amounttype)) {
				if ("1".equals(usetype)) {
					int comp = AmountMath.compare(totalprice, StringUtils.nullToEmpty(fullamount));
					enable = comp >= 0;
				}
			}
		}
		return enable;
	}

	/**
	 * Returns 0 when enableDiscount rejects the coupon, or when amounttype is neither "0" nor "1".
	 */
	public float discountAmount(Object price, Object totalprice) {
		if (!enableDiscount(totalprice))
			return 0;

		float disc = 0;
		if ("0".equals(amounttype)) {
			disc = couponamount;
		}
		// Rate coupons save the base times (1 - discount): the base is totalprice when
		// reductionobj is "0" and price otherwise; e.g. totalprice 100 with discount 0.8 gives 20.
		if ("1".equals(amounttype)) {
			if ("0".equals(reductionobj)) {
				disc = Float.parseFloat(AmountMath.multiply(totalprice,
						AmountMath.subtract(1, discount)));
			} else {
				disc = Float.parseFloat(AmountMath.multiply(price, AmountMath.subtract(1, discount)));
			}
		}
		// Truncates to two decimals, so 12.345 becomes floor(1234.5)/100 = 12.34; savings are
		// never rounded up.
		return (float) Math.floor(disc * 100) / 100;
	}

	/**
	 * Returns null for a null or empty list, or when no coupon saves more than 0. A larger saving
	 * always wins. On a tie, the coupon whose validtime string sorts first lexicographically wins,
	 * with null counted as empty, and fully equal entries keep the earlier one.
	 */
	public static UserCouponInfo getBestOne(List<UserCouponInfo> uci
			, Object price, Object totalprice) {
		float maxdiscount = 0;
		UserCouponInfo couponInfo = null;
		if (uci != null && uci.size() > 0) {
			for (int i = 0; i < uci.size(); i++) {
				UserCouponInfo info = uci.get(i);
				float cc = info.discountAmount(price, totalprice);
				if (cc <= 0)
					continue;
				if ((cc > maxdiscount)
						|| ((cc == maxdiscount) && (couponInfo == null || (StringUtils
								.nullToEmpty(info.validtime).compareTo(StringUtils.nullToEmpty(couponInfo.validtime)) < 0)))) {
					maxdiscount = cc;
					couponInfo = info;
				}
			}
		}
		return couponInfo;
	}
}
