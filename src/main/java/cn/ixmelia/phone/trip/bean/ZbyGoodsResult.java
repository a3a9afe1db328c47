/*
 * Holds one page of around-trip goods: the total count as text and the page's rows of GoodsVo.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class ZbyGoodsResult implements Serializable {
	public String total;
	public List<GoodsVo> rows;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<GoodsVo> getRows() { return rows; }
	public void setRows(List<GoodsVo> rows) { this.rows = rows; }
}
