package cn.ixmelia.phone.netcar.bean;

/**
 * location holds a single coordinate string and is not split into separate fields.
 */
public class PointVO {

	public String location;// 坐标高德
	public String height;// 海拔
	public String speed;// 速度
	public String accuracy;// 精度
	public String direction;// 方向
	public String locatetime;// 定位时间
}
