/*
 * Contract implemented by SafeCenterPresent: setters supply a view, order data and the dialog,
 * then each method handles one safety-center action; IVSafeCenter has no methods, and the
 * presenter casts it to SafeCenterDialog.
 */
package cn.ixmelia.phone.netcar.present.impl;

import android.view.View;

public interface ISafeCenterPresent extends IBasePrsent{
    void setBeforeView(View viewlayout);
    void setIView(IVSafeCenter iView);
    void setOrderRelatived(String orderno, String status);
    void oneCall(String orderno,String type);
    void oneKeyCall();
    void authentication();
    void journeyRecording();
    void numberProtect();
    void setContactPerson();
    void isHaveContact();
    void controllBeforeView();
    void routerShare();
    public interface IVSafeCenter{

    }
}
