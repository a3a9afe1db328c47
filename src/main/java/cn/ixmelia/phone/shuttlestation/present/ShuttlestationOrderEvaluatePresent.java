/*
 * Loads and submits the comment for one order. The constructor keeps the order number and creates
 * a ShuttleApi; setIView stores the view and runs the empty onCreate. getCommentInfo fetches the
 * existing comment and hands it to the view, and commentDriver posts a new comment with the stored
 * user's phone number. Both callbacks call the view without a null check, so setIView must come
 * first.
 */
package cn.ixmelia.phone.shuttlestation.present;

import android.content.Context;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.shuttlestation.api.ShuttleApi;
import cn.ixmelia.phone.shuttlestation.present.impl.IShuttlestationOrderEvaluatePresent;
import cn.ixmelia.phone.user.bean.VipUser;

public class ShuttlestationOrderEvaluatePresent implements IShuttlestationOrderEvaluatePresent{
    IVShuttlestationOrderEvaluate ivShuttlestationOrderEvaluate;
    Context mContext;
    ShuttleApi shuttleStationServer;
    /**
     * The last comment returned by getCommentInfo; it stays null until that request succeeds.
     */
    CommentInfo commentInfo;
    String orderno;
    CallCarBean callCarBean;
    public ShuttlestationOrderEvaluatePresent(Context context, String orderno) {
        mContext = context;
        this.orderno = orderno;
        shuttleStationServer = new ShuttleApi();
    }

    @Override
    public void setIView(IVShuttlestationOrderEvaluate ivShuttlestationOrderEvaluate) {
        this.ivShuttlestationOrderEvaluate = ivShuttlestationOrderEvaluate;
        onCreate();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void getCommentInfo() {
        // Recreates the client if it was cleared, so the request below always has an API object.
        if(shuttleStationServer==null){
            shuttleStationServer =new ShuttleApi();
        }
        // Only the success path does anything. Failure and dialog hooks are empty, so a failed
        // load leaves the view unchanged.
        shuttleStationServer.getComment(orderno, new ResultHandler<CommentInfo>() {
            @Override
            protected void handleSuccessMessage(CommentInfo netCarCommentInfo) {
                commentInfo = netCarCommentInfo;
                ivShuttlestationOrderEvaluate.setCommentInfo(commentInfo);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String failureText) {

            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }
        });

    }

    @Override
    public void commentDriver(String departtime, String payway, String commentinfo) {
        if(shuttleStationServer==null){
            shuttleStationServer =new ShuttleApi();
        }
        // The phone number is read straight from the stored VipUser, so a user record must be
        // present in the config before submitting.
        VipUser user = MyApplication.getConfigManager().getConfig(VipUser.class);
        // departtime, payway and commentinfo are passed through unchanged, along with the order
        // number from the constructor.
        shuttleStationServer.submitComment(orderno,departtime,payway,commentinfo,user.getPhonenum(), new ResultHandler<String>() {
            @Override
            protected void handleSuccessMessage(String netCarCommentInfo) {
                // Only success moves the view on. A failure shows its message.
                ivShuttlestationOrderEvaluate.setViewEvaluaetFinish();
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleFailMessage(String failureText) {
                MyApplication.showToast(failureText);
            }

            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }
        });
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }
}
