/*
 * Presenter contract for the information panel of a shuttle order. The presenter is given an
 * SOrderDetailBean and offers contact, cancel-rule and cancellation actions. Its view receives the
 * order info, the reason a cancellation failed, the canceled state and cancel text.
 * IPShuttlestationOrderMes groups the refresh and location callbacks.
 */
package cn.ixmelia.phone.shuttlestation.present.impl;

import cn.ixmelia.phone.netcar.present.impl.IBasePrsent;
import cn.ixmelia.phone.shuttlestation.bean.SOrderDetailBean;

public interface IShuttlestationOrderMesPresent extends IBasePrsent {
    void setIView(IVShuttlestationOrderMes iVShuttlestationOrderMes);

    void setOrderDetail(SOrderDetailBean odetail);//设置订单信息

    void refreshOrderDetail();

    void contactdriver();

    void showCancelRule();//弹出取消规则

    void contactService();

    void cancelOrderPrepare();//准备取消订单

    void cancelorder();//开始取消订单

    //java中interface接口默认都是public的，private修饰会报错
    interface IVShuttlestationOrderMes {
        void setDetailData(SOrderDetailBean.Orderinfo orderinfo);//填充页面数据

        void showCancelFailedDialog(String cancelmessage);//显示取消失败原因

        void showCanceledView();//取消订单成功

        void  setCancelinfoText(String text);

    }

    interface IPShuttlestationOrderMes {
        void refreshOrderDetail();

        void refreshView();

        void location();//点击定位
    }
}
