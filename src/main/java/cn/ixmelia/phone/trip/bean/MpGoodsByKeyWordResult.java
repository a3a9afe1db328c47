/*
 * Holds a keyword search result: a total kept as text and a list of GoodsVo entries under the name
 * appGoodsSet.
 */
package cn.ixmelia.phone.trip.bean;

import java.io.Serializable;
import java.util.List;

public class MpGoodsByKeyWordResult implements Serializable {
	public String total;
	public List<GoodsVo> appGoodsSet;
	public String getTotal() { return total; }
	public void setTotal(String total) { this.total = total; }
	public List<GoodsVo> getAppGoodsSet() { return appGoodsSet; }
	public void setAppGoodsSet(List<GoodsVo> appGoodsSet) { this.appGoodsSet = appGoodsSet; }
}
