/*
 * One suggestion, made of a goods id and a name. SearchAssociationZbyAdapter shows only the name,
 * read through getGoodsName.
 */
package cn.ixmelia.phone.around.ticket.bean;

import java.io.Serializable;

public class ZbyGoodsVo implements Serializable {
	public String goodsId;
	public String goodsName;
	public String getGoodsId() { return goodsId; }
	public void setGoodsId(String goodsId) { this.goodsId = goodsId; }
	public String getGoodsName() { return goodsName; }
	public void setGoodsName(String goodsName) { this.goodsName = goodsName; }
}
