/*
 * Reuses the ride-hailing rating view for intercity orders by adapting types. The intercity
 * presenter receives this view. The parent receives an INetCarOrderEvaluatePresent that forwards
 * its calls to that presenter. Intercity comment info is converted by a Gson round-trip before the
 * parent shows it.
 */
package cn.ixmelia.phone.citycar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.Gson;

import cn.ixmelia.phone.citycar.present.ICityCarOrderEvaluatePresent;
import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.CommentInfo;
import cn.ixmelia.phone.netcar.present.impl.INetCarOrderEvaluatePresent;
import cn.ixmelia.phone.netcar.view.NetCarOrderEvaluate;

/**
 * 城际拼车评价: the ride-hailing rating view, driven by the intercity presenter.
 */
public class OrderEvaluate extends NetCarOrderEvaluate implements ICityCarOrderEvaluatePresent.IVCityCarOrderEvaluate {

    /**
     * Adds nothing of its own; it lets intercity screens hand over a listener typed in this
     * package.
     */
    public interface IViewCitycarEvaluate extends IViewNetcarEvaluate {
    }

    public OrderEvaluate(Context context) {
        super(context);
    }

    public OrderEvaluate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderEvaluate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setiViewCitycarEvaluate(IViewCitycarEvaluate iViewCitycarEvaluate) {
        setiViewNetcarEvaluate(iViewCitycarEvaluate);
    }

    public void setPresent(final ICityCarOrderEvaluatePresent present) {
        present.setIView(this);
        // setIView and setOrderDetail are left empty, so the parent's calls to them do nothing.
        // Comment and lifecycle calls go straight to the intercity presenter.
        setPresent(new INetCarOrderEvaluatePresent() {
            public void setIView(IVNetCarOrderEvaluate iView) {}
            public void setOrderDetail(CallCarBean callCarBean) {}
            public void getCommentInfo() { present.getCommentInfo(); }
            public void commentDriver(String driverscore, String evaluatecontent, String madetag) {
                present.commentDriver(driverscore, evaluatecontent, madetag);
            }
            public void onCreate() { present.onCreate(); }
            public void onResume() { present.onResume(); }
            public void onDestory() { present.onDestory(); }
        });
    }

    // Same fields in both packages: copy the intercity comment info into the ride-hailing one.
    @Override
    public void setCommentInfo(cn.ixmelia.phone.citycar.bean.CommentInfo commentInfo) {
        // The round-trip matches fields by JSON name: fields with the same name carry over, and
        // ones the target class lacks are dropped.
        Gson gson = new Gson();
        setCommentInfo(gson.fromJson(gson.toJson(commentInfo), CommentInfo.class));
    }
}
