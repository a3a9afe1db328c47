/*
 * Polls an order's detail every 5 seconds through a Handler and pushes changes to the view.
 * onCreate builds the two APIs and fetches a route strategy id, so it must run before
 * searchOrderDetail. Each detail response queues the next poll. In statuses 3, 4, 5, 9 and 10 it
 * also requests the driver position. onDestory sets a flag and clears the queue so that late
 * callbacks stop the loop.
 */
package cn.ixmelia.phone.citycar.present.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.DriverPositionResponse;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderDetailPresent;
import cn.ixmelia.phone.netcar.api.NetcarApi;

/**
 *
 * 专车订单详情页面present层
 *
 */
public class CityCarOrderDetailPresent implements ICityCarOrderDetailPresent {

	Context context;
	CityCarApi cityCarServer;
	NetcarApi netcarServer;
	ICityCarOrderdetailView iCityCarOrderdetailView;
	//刷新页面控制
	private boolean hasLocation=false;
	String orderno;
	OrderDetail orderDetail;
	String nowOrderStatus;
	/**
	 * Stays empty until queryStrategy succeeds, and is not updated on failure.
	 */
	String routelineid="";
	/**
	 * True forces the next detail response to reach the view even if the status has not changed.
	 */
	boolean isrefReshdetail=true;
	/**
	 * Checked in the detail callbacks so that a response arriving after destroy queues no further
	 * poll.
	 */
	private boolean destroyed=false;
	@Override
	public void setIView(ICityCarOrderdetailView view) {
		this.iCityCarOrderdetailView = view;
	}

	// 定时轮询订单详情
	Handler handlerdetail=new Handler(){
		// Any message, whatever its what value, triggers one more detail request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getOrerdetail();
		}
	};
	

	public CityCarOrderDetailPresent(Context context, String orderno) {
		super();
		this.context = context;
		this.orderno = orderno;
	}

	@Override
	public void onCreate() {
		cityCarServer = new CityCarApi();
		netcarServer = new NetcarApi();
		driveRoutePlan();

	}

	@Override
	public void onDestory() {
		// The flag must be set as well as the queue cleared, because a request already in flight
		// would otherwise queue a new poll.
		destroyed=true;
		handlerdetail.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void searchOrderDetail() {
		// Forcing the flag makes this first or manual query always deliver the detail, even with
		// an unchanged status.
		isrefReshdetail=true;
		getOrerdetail();
		
	}
	@Override
	public void setRefreshSuccess(boolean successs){
		hasLocation=successs;
	}

	@Override
	public void getTrackInfo() {

	}

	private void getOrerdetail() {
		cityCarServer.getOrderDetail(orderno, new ResultHandler<OrderDetail>() {

			@Override
			protected void mHandleMessage(Message message) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

			@Override
			protected void handleSuccessMessage(OrderDetail orderdetail) {
				if (destroyed) {
					return;
				}
				orderDetail = orderdetail;
				Message msg=handlerdetail.obtainMessage();
				msg.what=1;
				// The next poll is queued 5000 ms later; a failed request queues it too.
				handlerdetail.sendMessageDelayed(msg, 5000);
				
				// These statuses also trigger a driver position request on every poll, so it
				// repeats every 5 seconds.
				if((orderDetail.status.equals("3")||orderDetail.status.equals("4")||orderDetail.status.equals("5")
						||orderDetail.status.equals("9")||orderDetail.status.equals("10"))){
					getDpMes(orderDetail.drivernum);
				}
				// For example, with the previous status "2" and a new status "3", the detail is
				// sent and "3" is stored. Later polls still at "3" are sent only while hasLocation
				// is false.
				if (StringUtils.isEmpty(nowOrderStatus)
						|| !nowOrderStatus.equals(orderDetail.status)
						|| isrefReshdetail) {
					isrefReshdetail=false;
					nowOrderStatus = orderDetail.status;
					iCityCarOrderdetailView.sendDetailMes(orderdetail);
				}else{
					if(orderDetail.status.equals("3")&&!hasLocation){
						iCityCarOrderdetailView.sendDetailMes(orderdetail);
					}
				}
				
			}

			@Override
			protected void handleFailMessage(String arg0) {
				// Retries after the same 5000 ms delay, so a network failure does not end the
				// polling.
				if (!destroyed) {
					handlerdetail.sendEmptyMessageDelayed(1, 5000);
				}
			}

		});
	}
	private void getDpMes(String drivernum) {
		cityCarServer.getDriverPosition(drivernum, orderno, new ResultHandler<DriverPositionResponse>() {
			
			@Override
			protected void handleSuccessMessage(DriverPositionResponse response) {
				iCityCarOrderdetailView.setdpMes(response);
			}
			
			@Override
			protected void handleFailMessage(String arg0) {
				
			}
		});
	}

	private void driveRoutePlan() {
		netcarServer.queryStrategy(new ResultHandler<String>() {

			@Override
			protected void mHandleMessage(Message message) {

			}

			@Override
			protected void dialogShow(String msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {

			}

			@Override
			protected void handleSuccessMessage(String routeid) {
				// Kept for getDriverRouteline; a failure leaves the empty default and shows a
				// toast.
				routelineid = routeid;
			}

			@Override
			protected void handleFailMessage(String arg0) {
				MyApplication.showToast(arg0);
			}

		});
	}

	@Override
	public String getDriverRouteline() {
		return routelineid;
	}

	@Override
	public void sendMyMessage(int what) {

	}

}
