/*
 * Declares the elderly-mode order-detail contract: the presenter fetches track info, returns a
 * driver route line as a string and takes an int count time, while its view shows or hides a
 * request dialog and receives TrackInfo, the CallCarBean order, DPSameShow data and the order-view
 * presenter.
 */
package cn.ixmelia.phone.oldmancar.present.impl;

import android.app.Activity;

import cn.ixmelia.phone.netcar.bean.CallCarBean;
import cn.ixmelia.phone.netcar.bean.DPSameShow;
import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;

/**
 * Elderly-mode twin of netcar INetCarOrderdetailPresent.
 */
public interface IOldManOrderdetailPresent extends IBasePrsent {
    void setIView(IOldManOrderdetailView mView);
    void getTrackInfo();
    String getDriverRouteline();
    void sendMyMessage(int counttime);

    public interface IOldManOrderdetailView {
        void setTractInfo(TrackInfo obj);
        void hideRequestDialog();
        void showRequestDialog();
        Activity getActivity();
        void sendDetailMes(CallCarBean obj);
        void setdpMes(DPSameShow dpSameShow);
        void setNetcarOrderViewPresent(IOldManOrderViewPresent netcarOrderViewPresent);
    }
}
