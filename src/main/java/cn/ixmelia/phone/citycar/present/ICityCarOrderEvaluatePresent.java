/*
 * Declares the evaluation presenter, its view callbacks, and the upper-presenter callback.
 * getCommentInfo loads the existing comment. commentDriver submits a rating. A successful submit
 * notifies the upper presenter before the view.
 */
package cn.ixmelia.phone.citycar.present;

import cn.ixmelia.phone.citycar.bean.CommentInfo;
import cn.ixmelia.phone.citycar.bean.OrderDetail;

/**
 *
 * present层订单评价接口
 *
 */
public interface ICityCarOrderEvaluatePresent extends IBasePrsent {
	/**
	 * view接口 供present调用
	 */
	public interface IVCityCarOrderEvaluate {
		/**
		 * 将获取的用户评价信息返回view
		 * @param commentInfo
		 */
		void setCommentInfo(CommentInfo commentInfo);
		/**
		 * 提交评价成功后通知view关闭dialog等收尾处理
		 */
		void setViewEvaluaetFinish();
	}
	/**
	 * present接口 供present之间调用
	 */
	public interface IPCitycarOrderEvaluate {
		/**
		 * 评价完成后通知上层刷新订单详情
		 */
		void refreshDetail();
	}
	void setIView(IVCityCarOrderEvaluate view);
	/**
	 * 上层同步的订单信息
	 * @param orderdetail
	 */
	void setOrderDetail(OrderDetail orderdetail);
	void getCommentInfo();
	/**
	 * The implementation sends both its own order number and this orderNo argument to the server.
	 */
	void commentDriver(String starLevel,String orderNo,String comment);

}
