/*
 * Loads and submits the passenger's rating for the one order number given at construction.
 * getCommentInfo fetches the existing comment, keeps it and passes it to the view. commentDriver
 * posts a star value, the text and a like id, together with the phone number of the stored user.
 * Both requests report back through the view stored by setIView, so setIView must run before
 * either request returns. The callback given to the constructor is stored, but this class never
 * calls it.
 */
package cn.ixmelia.phone.oldmancar.present;

import android.content.Context;
import android.os.Message;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.oldmancar.present.impl.IOldManOrderEvaluatePresent;
import cn.ixmelia.phone.user.bean.VipUser;

public class OldManOrderEvaluatePresent implements IOldManOrderEvaluatePresent,IOldManOrderEvaluatePresent.IPNetcarOrderEvaluate{


    Context mContext;
    IVNetCarOrderEvaluate ivNetCarOrderEvaluate;
    IPNetcarOrderEvaluate ipNetcarOrderEvaluate;
    NetcarApi netcarServer;
    String orderno;
    CallCarBean callCarBean;
    CommentInfo commentInfo;

    /**
     * Creates its own NetcarApi here, so requests can be sent before setIView. Only their
     * callbacks need the view.
     */
    public OldManOrderEvaluatePresent(Context context,String orderno,IPNetcarOrderEvaluate ipNetcarOrderEvaluate){
        this.mContext = context;
        this.orderno = orderno;
        this.ipNetcarOrderEvaluate = ipNetcarOrderEvaluate;
        netcarServer = new NetcarApi();
    }



    @Override
    public void setIView(IVNetCarOrderEvaluate ivNetCarOrderEvaluate) {
        this.ivNetCarOrderEvaluate = ivNetCarOrderEvaluate;
        // onCreate runs right after the view is stored, and its body is empty.
        onCreate();
    }

    @Override
    public void setOrderDetail(CallCarBean callCarBean) {
        this.callCarBean = callCarBean;
    }

    @Override
    public void getCommentInfo() {
        // The progress and failure hooks are empty, so a failed fetch shows nothing and leaves
        // commentInfo unchanged.
        netcarServer.getComment(orderno, new ResultHandler<CommentInfo>() {

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(CommentInfo info) {
                commentInfo = info;
                ivNetCarOrderEvaluate.setCommentInfo(commentInfo);
            }

            @Override
            protected void handleFailMessage(String failmessage) {

            }
        });
    }

    @Override
    public void commentDriver(String star, String content,String likeid) {
        // Reads the saved VipUser from the config store. Its phone number is sent with the
        // comment.
        VipUser user = MyApplication.getConfigManager().getConfig(VipUser.class);
        netcarServer.submitComment(orderno, star, content,likeid, user.getPhonenum(), new ResultHandler<String>() {
            @Override
            protected void handleSuccessMessage(String obj){
                // Only a successful submit tells the view to finish; failures only show a message.
                ivNetCarOrderEvaluate.setViewEvaluaetFinish();

            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void handleFailMessage(String failmessage) {
                // The server's failure text is shown, and the view is not told to finish.
                MyApplication.showToast(failmessage);
            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }

    @Override
    public void refreshDetail() {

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
}
