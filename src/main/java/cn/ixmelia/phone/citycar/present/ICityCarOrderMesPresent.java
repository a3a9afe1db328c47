package cn.ixmelia.phone.citycar.present;

import android.content.Context;

import cn.ixmelia.phone.citycar.bean.OrderDetail;

/**
 *
 * 专车订单信息页面present层
 *
 */
public interface ICityCarOrderMesPresent extends IBasePrsent {
	/**
	 * 提供给presenter的接口
	 */
	public interface IPCityCarOrderMes{
		/**
		 * 定位到司机位置
		 */
		void location();
		/**
		 * 刷新界面状态信息
		 */
		void refreshview();
		/**
		 * 评价推送处理
		 */
		void showevalutate();
		/**
		 * 付款成功后 付款页面finish 刷新订单信息
		 */
		void callphonePay();

		/**
		 * 刷新订单
		 */
		void refreshOrderDetail();

		/**
		 * 展示安全短信详情
		 */
		void showSafe();
		/**
		 * 显示取消收费规则
		 */
		void cancelRule();
		/**
		 * 查看价格详情
		 */
		void priceRule();
	}
	/**
	 * 提供给view的接口
	 */
	public interface IVCitycarOrderMes {
		/**
		 * 刷新页面
		 */
		void refreshview();
		/**
		 * 传回订单detail数据
		 * @param orderdetial 传回订单的所有数据
		 */
		void setDetailData(OrderDetail orderdetial);
		/**
		 * 展示查看取消收费信息弹出层
		 */
		void showCancelDialog();
		/**
		 * 显示联系电话
		 * @param contacttext
		 * @param phonenum
		 */
		void showContractDialog(String contacttext, String phonenum);
		/**
		 * 设置取消收费信息text
		 * @param cancelinfoText
		 */
		void setCancelinfoText(String cancelinfoText, String secondText,
                               String obviousshow);
				/**
				 * Asks the owner to reload the order, used after a successful cancel.
				 */
				void refreshOrderDetail();
	}
	/**
	 * Call setIView and setOrderDetail before any action, because the actions read the view and
	 * order set here.
	 */
	void setIView(IVCitycarOrderMes iview);
	/**
	 * 从上级订单信息fragment获取订单详情
	 * @param orderdetail
	 */
	void setOrderDetail(OrderDetail orderdetail);
	/**
	 * 联系司机
	 */
	void contactdriver();
	/**
	 * 取消订单
	 */
	void cancelorder();
	/**
	 * 取消订单前的准备工作
	 */
	void cancelOrderPrepare();
	/**
	 * 联系客服
	 */
	void contactService();
	/**
	 * 显示取消规则
	 */
	void showCancelRule();
	/**
	 * Only stores the context; onCreate creates the API clients and loads the service phone.
	 */
	void setContext(Context context);

}
