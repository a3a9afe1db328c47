/*
 * Holds a list of GoodsVo rows and a page count kept as text, which must be parsed before it can
 * serve as a loop bound.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGoodsVo implements Serializable {
	public String totalPage;
	public List<GoodsVo> rows;
	public String getTotalPage() { return totalPage; }
	public void setTotalPage(String totalPage) { this.totalPage = totalPage; }
	public List<GoodsVo> getRows() { return rows; }
	public void setRows(List<GoodsVo> rows) { this.rows = rows; }
}
