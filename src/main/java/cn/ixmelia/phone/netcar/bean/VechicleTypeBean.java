/*
 * Holds a fare estimate for each vehicle type along with trip distance, arrival and duration
 * values, a hasUseVehicleType flag and status fields. Each VehicleTypePrice keeps prices, mileage
 * and duration as strings that callers must parse.
 */
package cn.ixmelia.phone.netcar.bean;

import java.io.Serializable;
import java.util.List;

public class VechicleTypeBean implements Serializable {

	public List<VehicleTypePrice> vehicleTypePriceList;
	public String drivingDistance;
	public String driverReachTime;
	public String drivingMinute;
	public String reachDate;
	public boolean hasUseVehicleType;
	public String status;
	public String iscoodinatecovertor;

	public static class VehicleTypePrice{
		public String vhicletypeid;//车型id
		public String vhicletypename;//车型名称
		public String basiPrice;//起步价
		public String mileageFee;//里程费
		public String durationFee;//时长费
		public String totalPrice;//总费用
		public String mileage;//里程
		public String duration;//时长
		public String activeurl;//选中图标
		public String defaulturl;//未选中图标
		public boolean isuse;//是否可用
		/**
		 * Both booleans default to false when never set, so an entry counts as unusable and
		 * unselected until assigned.
		 */
		public boolean isSelected;// 是否选中
	}
}
