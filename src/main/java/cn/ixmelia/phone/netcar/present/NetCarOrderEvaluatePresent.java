/*
 * Presenter for evaluating a ride order, keyed by the order number given at construction.
 * getCommentInfo asks NetcarApi for the order's comment, keeps it in commentInfo and hands it to
 * the view. commentDriver submits a rating, text and praise string along with the phone number of
 * the stored VipUser. It then tells the view the evaluation is finished, or shows the server
 * message as a toast. setIView must run before either request returns, because both success
 * handlers call the view directly.
 */
package cn.ixmelia.phone.netcar.present;

import android.content.Context;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderEvaluatePresent;
import cn.ixmelia.phone.user.bean.VipUser;

public class NetCarOrderEvaluatePresent implements INetCarOrderEvaluatePresent, INetCarOrderEvaluatePresent.IPNetcarOrderEvaluate {

    Context mContext;
    NetcarApi netcarServer;
    INetCarOrderEvaluatePresent.IVNetCarOrderEvaluate ivNetCarOrderEvaluate;
    IPNetcarOrderEvaluate ipNetcarOrderEvaluate;
    String orderno;
    CallCarBean callCarBean;
    CommentInfo commentInfo;

    public NetCarOrderEvaluatePresent(Context context, String orderno, IPNetcarOrderEvaluate ipNetcarOrderEvaluate) {
        this.mContext = context;
        this.orderno = orderno;
        this.ipNetcarOrderEvaluate = ipNetcarOrderEvaluate;
        // The API object is created here, so requests can be sent even before setIView; only the
        // replies need the view.
        netcarServer = new NetcarApi();
    }

    @Override
    public void setIView(IVNetCarOrderEvaluate iView) {
        this.ivNetCarOrderEvaluate = iView;
        // onCreate is empty in this class, so setting the view only stores it.
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;

    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void getCommentInfo() {
        netcarServer.getComment(orderno, new ResultHandler<CommentInfo>() {
            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(CommentInfo v) {
                // This replaces any earlier cached comment. A failed request leaves the old value
                // and the view untouched, because handleFailMessage is empty.
                commentInfo = v;
                ivNetCarOrderEvaluate.setCommentInfo(commentInfo);
            }

            @Override
            protected void handleFailMessage(String msg) {

            }
        });
    }

    @Override
    public void commentDriver(String codeavg, String content, String prasestr) {
        // The phone number comes from the locally stored VipUser config, not from the order
        // detail.
        VipUser vipUser = MyApplication.getConfigStore().getConfig(VipUser.class);
        netcarServer.submitComment(orderno, codeavg, content, prasestr, vipUser.getPhonenum(), new ResultHandler<String>() {
            @Override
            protected void dialogShow(String msg) {

            }

            @Override
            protected void dialogDissmiss(String msg) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(String v) {
                ivNetCarOrderEvaluate.setViewEvaluaetFinish();
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.showToast(msg);
            }
        });
    }

    @Override
    public void refreshDetail() {

    }

}
