/*
 * Loads and submits a driver evaluation for one order, fixed at construction. The API is created
 * in the constructor, so getCommentInfo and commentDriver work without onCreate. Comment info goes
 * to the view set with setIView. A successful submit calls the upper presenter's refreshDetail and
 * then closes the view. The presenter's own refreshDetail and setOrderDetail do nothing, so only
 * the constructor's order number is used.
 */
package cn.ixmelia.phone.citycar.present.impl;

import android.content.Context;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.citycar.api.CityCarApi;
import cn.ixmelia.phone.citycar.bean.CommentInfo;
import cn.ixmelia.phone.citycar.bean.OrderDetail;
import cn.ixmelia.phone.citycar.present.ICityCarOrderEvaluatePresent;
import cn.ixmelia.phone.citycar.present.ICityCarOrderEvaluatePresent.IPCitycarOrderEvaluate;
import cn.ixmelia.phone.user.bean.VipUser;

/**
 *
 * 订单评价present
 *
 */
public class CityCarOrderEvaluatePresent implements ICityCarOrderEvaluatePresent, IPCitycarOrderEvaluate {
    Context mContext;
    IVCityCarOrderEvaluate ivNetCarOrderEvaluate;
    /**
     * The upper presenter passed in at construction; it is told to reload the order after a
     * successful comment.
     */
    IPCitycarOrderEvaluate ipNetcarOrderEvaluate;
    String orderno;
    /**
     * Holds the last comment info returned by the server; it stays null until the request
     * succeeds.
     */
    CommentInfo commentInfo;
    CityCarApi cityCarServer;

    public CityCarOrderEvaluatePresent(Context mContext, String orderno, IPCitycarOrderEvaluate ipNetcarOrderEvaluate) {
        super();
        this.mContext = mContext;
        this.orderno = orderno;
        this.ipNetcarOrderEvaluate = ipNetcarOrderEvaluate;
        cityCarServer = new CityCarApi();
    }

    @Override
    public void setIView(IVCityCarOrderEvaluate view) {
        this.ivNetCarOrderEvaluate = view;
        // Calls onCreate, which is empty, so setting the view triggers no request.
        onCreate();
    }



    @Override
    public void onCreate() {
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void refreshDetail() {

    }

    @Override
    public void setOrderDetail(OrderDetail orderdetail) {
    }

    @Override
    public void getCommentInfo() {
        // Uses the constructor's orderno, not anything given through setOrderDetail.
        cityCarServer.getCommentInfo(orderno, new ResultHandler<CommentInfo>() {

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
            protected void handleSuccessMessage(CommentInfo commentinfo) {
                commentInfo = commentinfo;
                // The view must be set first, since the result is pushed to it directly.
                ivNetCarOrderEvaluate.setCommentInfo(commentInfo);
            }

            @Override
            protected void handleFailMessage(String arg0) {
            }

        });
    }

    @Override
    public void commentDriver(String starLevel, String orderNo, String comment) {
        //vip账户
        VipUser vipuser = MyApplication.getConfigManager().getConfig(VipUser.class);

        cityCarServer.submitComment(orderno, starLevel, orderNo, comment, vipuser.getPhonenum(), new ResultHandler<String>() {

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
            protected void handleSuccessMessage(String mgs) {
                // The upper presenter reloads the order before the view finishes; on failure
                // neither is called and only the message is shown.
                ipNetcarOrderEvaluate.refreshDetail();
                ivNetCarOrderEvaluate.setViewEvaluaetFinish();
            }

            @Override
            protected void handleFailMessage(String arg0) {
                // Only a toast is shown, and the view stays open so the user can retry.
                MyApplication.showToast(arg0);
            }
        });

    }


}
