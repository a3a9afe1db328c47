/*
 * Contract for rating a driver after an order. The presenter takes the order and sends a score,
 * text and tags as strings. Its view receives comment info and an evaluation-finished signal, and
 * IPNetcarOrderEvaluate asks for the detail to be refreshed.
 */
package cn.ixmelia.phone.netcar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;

public interface INetCarOrderEvaluatePresent extends IBasePrsent{
    void setIView(IVNetCarOrderEvaluate iView);

    void setOrderDetail(CallCarBean callCarBean);

    void getCommentInfo();

    void commentDriver(String driverscore, String evaluatecontent, String madetag);


    public interface IVNetCarOrderEvaluate{
        void setViewEvaluaetFinish();
        void setCommentInfo(CommentInfo obj);
    }
    public interface IPNetcarOrderEvaluate{
        void refreshDetail();
    }
}
