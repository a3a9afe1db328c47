/*
 * Declares the elderly-mode evaluate contract: the presenter takes a view and a CallCarBean order,
 * fetches comment info and posts a driver rating as three strings, and the view receives
 * CommentInfo and a finish call.
 */
package cn.ixmelia.phone.oldmancar.present.impl;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;

/**
 * Elderly-mode twin of netcar INetCarOrderEvaluatePresent.
 */
public interface IOldManOrderEvaluatePresent extends IBasePrsent {
    void setIView(IVNetCarOrderEvaluate iView);
    void setOrderDetail(CallCarBean callCarBean);
    void getCommentInfo();
    void commentDriver(String driverscore, String evaluatecontent, String madetag);

    public interface IVNetCarOrderEvaluate {
        void setViewEvaluaetFinish();
        void setCommentInfo(CommentInfo obj);
    }

    public interface IPNetcarOrderEvaluate {
        void refreshDetail();
    }
}
