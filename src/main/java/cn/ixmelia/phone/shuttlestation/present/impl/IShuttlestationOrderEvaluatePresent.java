/*
 * Presenter contract for rating a shuttle order. The view is set through setIView and receives
 * comment info, and commentDriver sends a score and text for one order number.
 */
package cn.ixmelia.phone.shuttlestation.present.impl;

import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;

public interface IShuttlestationOrderEvaluatePresent extends IBasePrsent {
    void setIView(IVShuttlestationOrderEvaluate iv);

    void getCommentInfo();

    void commentDriver(String score, String content, String orderno);

    interface IVShuttlestationOrderEvaluate {
        void setViewEvaluaetFinish();

        void setCommentInfo(CommentInfo commentInfo);
    }

    interface IPShuttlestationOrderEvaluate {

        void refreshDetail();

    }


}
