/*
 * Presenter contract for the detail screen of a shuttle order. The presenter fetches track info,
 * sends int messages and returns the driver route line as a string. Its view receives track info,
 * the order detail and SDPSameShow data, shows or hides a request dialog, exposes its Activity and
 * is given the order-view callbacks.
 */
package cn.ixmelia.phone.shuttlestation.present.impl;

import android.app.Activity;

import cn.ixmelia.phone.netcar.bean.TrackInfo;
import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;
import cn.ixmelia.phone.shuttlestation.bean.SDPSameShow;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;

public interface IShuttlestationOrderdetailPresent extends IBasePrsent {

    void setIView(IShuttlestationOrderdetailView iShuttlestationOrderdetailView);
    void getTrackInfo();
    void sendMyMessage(int message);
    String getDriverRouteline();//获得司机的当前位置

    interface IShuttlestationOrderdetailView {
        void setShuttlestationOrderViewPresent(IShuttlestationOrderViewPresent.IPShuttlestationOrderView orderViewPresent);
        void setTractInfo(TrackInfo trackInfo);
        void sendDetailMes(SOrderDetailBean orderDetail);
        void setdpMes(SDPSameShow sdpSameShow);
        void hideRequestDialog();
        void showRequestDialog();
        Activity getActivity();
    }

}
