/*
 * Has the same shape as SearchGoodsVo, but its rows are MpGoodsVo. totalPage is text, and rows
 * stays null until set.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class SearchMpGoodsVo implements Serializable {
	public String totalPage;
	public List<MpGoodsVo> rows;
	public String getTotalPage() { return totalPage; }
	public void setTotalPage(String totalPage) { this.totalPage = totalPage; }
	public List<MpGoodsVo> getRows() { return rows; }
	public void setRows(List<MpGoodsVo> rows) { this.rows = rows; }
}
