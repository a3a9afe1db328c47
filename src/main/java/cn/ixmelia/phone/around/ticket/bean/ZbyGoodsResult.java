/*
 * A page of search suggestions: the total as text, plus rows of ZbyGoodsVo like those that
 * SearchAssociationZbyAdapter lists.
 */
package cn.ixmelia.phone.around.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class ZbyGoodsResult implements Serializable {
	public String total;
	public List<ZbyGoodsVo> rows;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<ZbyGoodsVo> getRows() { return rows; }
	public void setRows(List<ZbyGoodsVo> rows) { this.rows = rows; }
}
