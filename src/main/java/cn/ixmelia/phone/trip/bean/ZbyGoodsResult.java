package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class ZbyGoodsResult implements Serializable {
	public String total;
	public List<cn.ixmelia.phone.around.ticket.bean.ZbyGoodsVo> rows;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<cn.ixmelia.phone.around.ticket.bean.ZbyGoodsVo> getRows() { return rows; }
	public void setRows(List<cn.ixmelia.phone.around.ticket.bean.ZbyGoodsVo> rows) { this.rows = rows; }
}
