/*
 * Declares the order detail presenter and the view it reports to. The view receives each refreshed
 * order and the driver position. searchOrderDetail starts the polling. setRefreshSuccess tells the
 * presenter whether the view has finished its refresh.
 */
package cn.ixmelia.phone.citycar.present;

import android.app.Activity;

import cn.ixmelia.phone.citycar.bean.DriverPositionResponse;
import cn.ixmelia.phone.citycar.bean.OrderDetail;

/**
 *
 * 订单详情present层接口
 *
 */
public interface ICityCarOrderDetailPresent extends IBasePrsent {
	/**
	 * view接口
	 */
	public interface ICityCarOrderdetailView {
		/**
		 * 刷新完成以后将订单详情传会view
		 * @param orderdetail
		 */
		public void sendDetailMes(OrderDetail orderdetail);

		/**
		 * 将司机实时位置消息传回view
		 * @param dpresponse
		 */
		void setdpMes(DriverPositionResponse dpresponse);

		/**
		 * 显示查询网络异常 是否重新获取
		 */

		void showRequestDialog();

		public void hideRequestDialog();
		public Activity getActivity();
	}

	public void sendMyMessage(int what);
	/**
	 * 订单详情查询一次
	 */
	public void searchOrderDetail();
	/**
	 * 发送获取司机实时位置请求
	 */
	public void getTrackInfo();
	/**
	 * The view must be set before searchOrderDetail, because each poll result is pushed straight
	 * to it.
	 */
	public void setIView(ICityCarOrderdetailView view);
	/**
	 * In the implementation this returns an empty string until the route strategy request
	 * succeeds.
	 */
	public String getDriverRouteline();
    public void setRefreshSuccess(boolean successs);

}
