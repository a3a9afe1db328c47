/*
 * Presents one order's status on a view and passes refresh and pay requests up to the owner it was
 * built with. setIView must run before setOrderDetail, because setOrderDetail and refreshDataView
 * write through the stored view. The pay object from getPay is a small adapter whose only action
 * forwards to the owner's gopay.
 */
package cn.ixmelia.phone.shuttlestation.present;

import android.content.Context;

import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderPayPresent;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderViewPresent;

/**
 * 和订单相关的呈现层
 */
public class ShuttlestationOrderViewPresent implements IShuttlestationOrderViewPresent {
	IVIShuttlestationOrderView iviShuttlestationOrderView;
	IPShuttlestationOrderView ipShuttlestationOrderView;
	SOrderDetailBean orderDetail;

	public ShuttlestationOrderViewPresent(Context mContext, IPShuttlestationOrderView ipShuttlestationOrderView) {
		// Only the upward callback is kept; it receives refresh and pay requests.
		this.ipShuttlestationOrderView = ipShuttlestationOrderView;
	}

	@Override
	public void onCreate(){

	}

	@Override
	public void onResume(){

	}

	@Override
	public void onDestory(){

	}

	@Override
	public void setIView(IVIShuttlestationOrderView iviShuttlestationOrderView) {
		this.iviShuttlestationOrderView = iviShuttlestationOrderView;
		iviShuttlestationOrderView.setIShuttlestationOrderMesPresent();
	}

	@Override
	public void setOrderDetail(SOrderDetailBean orderDetail){
		// The bean, its data and its status must be non-null, because refreshDataView calls equals
		// on the status.
		this.orderDetail = orderDetail;
		iviShuttlestationOrderView.setStauteShow(orderDetail.data.status);
		// This can replace the raw status just shown when the comment-time rule below applies.
		refreshDataView();
	}

	@Override
	public void refreshDataView(){
		// For example, status "6" with a non-empty usercommenttime shows "100", while status "6"
		// with an empty one shows "6".
		if(orderDetail.data.status.equals("6") && !StringUtils.isEmpty(orderDetail.data.usercommenttime)){
			iviShuttlestationOrderView.setStauteShow("100");//状态只看值
		}else {
			iviShuttlestationOrderView.setStauteShow(orderDetail.data.status);//状态只看值
		}
	}

	@Override
	public void refreshData(){
		// In this document the owner is the detail presenter, which reloads the order from the
		// server.
		ipShuttlestationOrderView.refreshOrderDetail();
	}

	/**
	 * One instance is made per presenter, and getPay returns that same instance each time.
	 */
	IShuttlestationOrderPayPresent.IPShuttlestationOrderPay ipShuttlestationOrderPay = new IShuttlestationOrderPayPresent.IPShuttlestationOrderPay(){

		@Override
		public void gopay(String orderId,String payType){
			ipShuttlestationOrderView.gopay(orderId, payType);
		}

	};

	@Override
	public IShuttlestationOrderPayPresent.IPShuttlestationOrderPay getPay() {
		return ipShuttlestationOrderPay;
	}
}
