/*
 * Carries the same four order fields as OrderInfo, plus one rating entry for each rated item.
 */
package cn.ixmelia.phone.specialline.order.bean;

import java.io.Serializable;
import java.util.List;

/** 订单评价 (OrderService.queryEvaluation): the order and its ratings. */
public class SpecialWebassessmentVo implements Serializable {
	public String orderno;
	public String departdate;
	public String departname;
	public String reachname;
	public List<SpecialWebAssessment> specialwebAssessment;
}
