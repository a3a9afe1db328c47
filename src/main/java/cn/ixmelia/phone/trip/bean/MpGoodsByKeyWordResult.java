package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class MpGoodsByKeyWordResult implements Serializable {
	public String total;
	public List<MpGoodsVo> appGoodsSet;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<MpGoodsVo> getAppGoodsSet() { return appGoodsSet; }
	public void setAppGoodsSet(List<MpGoodsVo> appGoodsSet) { this.appGoodsSet = appGoodsSet; }
}
