/*
 * Contract for the order-detail presenter. It loads track info and returns the driver's route line
 * as a string. Its view shows or hides a request dialog, receives track info, order detail and
 * DPSameShow data, is handed the order-view presenter, and gives the presenter an Activity through
 * getActivity.
 */
package cn.ixmelia.phone.netcar.present.impl;

import android.app.Activity;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.DPSameShow;
import cn.ixmelia.phone.netcar.bean.TrackInfo;

public interface INetCarOrderdetailPresent extends IBasePrsent{
    void setIView(INetCarOrderdetailView mView);
    void getTrackInfo();
    String getDriverRouteline();
    /**
     * what is the message code for the presenter's pay handler, such as PayHandler.PAYSUCCESS.
     */
    void  sendMyMessage(int what);

    public interface INetCarOrderdetailView{
        void setTractInfo(TrackInfo obj);
        void hideRequestDialog();
        void showRequestDialog();
        Activity getActivity();
        void sendDetailMes(CallCarBean obj);
        void setdpMes(DPSameShow dpSameShow);
        void setNetcarOrderViewPresent(INetCarOrderViewPresent netcarOrderViewPresent);
    }
}
