package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class MpGoodsResult implements Serializable {
	public String total;
	public List<MpGoodsVo> rows;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<MpGoodsVo> getRows() { return rows; }
	public void setRows(List<MpGoodsVo> rows) { this.rows = rows; }
}
