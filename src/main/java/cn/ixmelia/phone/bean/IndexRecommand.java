/*
 * One recommended product on the home screen; every field starts as an empty string, and the class
 * is Serializable with a fixed serialVersionUID.
 */
package cn.ixmelia.phone.bean;

import java.io.Serializable;

/**
 *险产品推荐
 */
public class IndexRecommand implements Serializable{


	private static final long serialVersionUID = 1L;
	public String  businesstype="";//            产品编号
	public String  productname="";//             推荐产品名字
	public String  lowestprice="";//              展示价格
	public String  productimage="";//            背景图
	public String  productdetail="";//           详细跳转地址
	public String  productsummary="";//          简介
}
