/*
 * Drives a shuttle booking screen for one route. presentCreate reads the contact details, the
 * route and an optional earlier order from the Activity's intent, then fills the view. The view
 * reports the vehicle choice, then the ride-type choice, and the presenter recomputes the unit and
 * total price after each change and pushes them back. On commit it builds a new order from the
 * current selections, checks the required text fields and returns it to the calling Activity as
 * its result before finishing it.
 */
package cn.ixmelia.phone.coach.order.present;

import android.app.Activity;
import android.content.Intent;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.citycar.cityusecar.bean.VehicleResponse;
import cn.ixmelia.phone.coach.order.bean.CJYCOrder;
import cn.ixmelia.phone.coach.order.bean.OperationRouteVO;
import cn.ixmelia.phone.coach.order.view.ShuttleView;

import java.math.BigDecimal;

public class ShuttlePresent {

    private Activity context;
    ShuttleView shuttleView;

    BigDecimal totPrice;
    BigDecimal shuttlePrice;
    int cheXingSelect = -1;                                  //车型内车辆选择
    int takeTypeSelect = -1;                                //乘车方式选择
    int passengerNum = 1;

    String passengername;
    String passengerPhone;
    String shuttleName;

    BigDecimal extraPrice = new BigDecimal("0.00");     //修改订单带回的补差费


    /**
     * Indexes into vehiclelist and its scheduleflagpricelist for the earlier order's route; they
     * are set only when such an order arrives.
     */
    int oldSelectChecing;
    int oldSelectTaketype;
    OperationRouteVO operationRouteVO;

    CJYCOrder cjycOrder;                                    //上一个页面带回来的修改订单数据

    public ShuttlePresent(Activity context){
        this.context = context;
    }
    public void setView(ShuttleView shuttleView) {
        this.shuttleView = shuttleView;
    }

    /**
     * Intent data has to be read before initView, because the view is built from the route object
     * it loads.
     */
    public void presentCreate() {
        getIntentData();
        shuttleView.initView(operationRouteVO);
        shuttleView.setPassengerNum(passengerNum);

        if (cjycOrder != null) {
            shuttleView.addSelectOld(oldSelectChecing, oldSelectTaketype, cjycOrder);
        }
        shuttleView.setContactDefault(passengername,passengerPhone);
    }

    private void getIntentData() {
        passengername = (String) context.getIntent().getSerializableExtra("contact_name");
        passengerPhone = (String) context.getIntent().getSerializableExtra("contact_phone");

        operationRouteVO = (OperationRouteVO) context.getIntent().getSerializableExtra("operationroutevo");
        cjycOrder = (CJYCOrder) context.getIntent().getSerializableExtra("cjycorder");
        if (cjycOrder != null) {
            // passengernum arrives as a string; text that is not a number throws
            // NumberFormatException here.
            passengerNum = Integer.valueOf(cjycOrder.passengernum);
            for (int i = 0; i < operationRouteVO.vehiclelist.size(); i++) {
                for (int j = 0; j < operationRouteVO.vehiclelist.get(i).scheduleflagpricelist.size(); j++) {
                    if (operationRouteVO.vehiclelist.get(i).scheduleflagpricelist.get(j).routeid.equals(cjycOrder.operationrouteid)) {
                        oldSelectChecing = i;
                        oldSelectTaketype = j;
                        // The break only leaves the inner loop, so later vehicles are still
                        // scanned and a later match replaces these indexes.
                        break;
                    }
                }
            }
            // A non-empty name or phone from the earlier order takes precedence over the contact
            // passed as separate extras.
            if (cjycOrder.passengername != null && !"".equals(cjycOrder.passengername)) {
                passengername = cjycOrder.passengername;
            }
            if (cjycOrder.passengerphone != null && !"".equals(cjycOrder.passengerphone)) {
                passengerPhone = cjycOrder.passengerphone;
            }
        }
    }

    public void setChexingSelect(int cheXingSelect) {
        this.cheXingSelect = cheXingSelect;
    }

    /**
     * setChexingSelect must come first. While the vehicle index is still -1, the lookup below
     * throws an index exception.
     */
    public void setTakeTypeSelect(int takeTypeSelect) {
        this.takeTypeSelect = takeTypeSelect;

        //选择方式后设置价格
        shuttlePrice = new BigDecimal(operationRouteVO.vehiclelist.get(cheXingSelect).scheduleflagpricelist.get(takeTypeSelect).price);
        extraPrice = new BigDecimal(operationRouteVO.vehiclelist.get(cheXingSelect).scheduleflagpricelist.get(takeTypeSelect).addPrice);
        balancePrice();
        shuttleView.setPriceshow(shuttlePrice.toString(),totPrice.toString(),extraPrice.toString());
    }

    public void setPassengerNum(int passengerNum) {
        this.passengerNum = passengerNum;
    }

    public void setCommitMes(String passengername, String passengerPhone, String shuttleName) {
        this.passengername = passengername;
        this.passengerPhone = passengerPhone;
        this.shuttleName = shuttleName;
        returnData();
    }

    /**
     * 0 removes a passenger but never goes below 1. 1 adds one, up to the vehicle's seat count.
     * Any other value only recomputes and redisplays the price.
     */
    public void addOrRemovePassenger(int i) {
        if (i == 0) {         //减人
            if (passengerNum > 1) {
                passengerNum--;
            }
        }
        if (i == 1) {           //加人
            if (passengerNum < Integer.valueOf(operationRouteVO.vehiclelist.get(cheXingSelect).seatnum)) {
                passengerNum++;
            }
        }
        balancePrice();
        shuttleView.setPassengerNum(passengerNum);
        shuttleView.setPriceshow(shuttlePrice.toString(),totPrice.toString(),extraPrice.toString());
    }



    /**
     * 设置正常价格
     */
    private void balancePrice() {
        // Example: a unit price of 50 with 3 passengers gives 150 when the flag is "3". For any
        // other flag the total stays 50 whatever the count. The surcharge is not added here.
        if ("3".equals(operationRouteVO.vehiclelist.get(cheXingSelect).scheduleflagpricelist.get(takeTypeSelect).scheduleflag)) {
            totPrice = shuttlePrice.multiply(new BigDecimal(passengerNum));      //拼车
        } else {
            totPrice = shuttlePrice;
        }
    }

    /**
     * Builds a fresh order rather than editing the one passed in. Only the chosen route id,
     * vehicle id and current total are carried over from the selections.
     */
    private void returnData() {
        CJYCOrder cjycOrder = new CJYCOrder();
        VehicleResponse vehicleResponse = operationRouteVO.vehiclelist.get(cheXingSelect);
        cjycOrder.operationrouteid = operationRouteVO.vehiclelist.get(cheXingSelect).scheduleflagpricelist.get(takeTypeSelect).routeid;
        cjycOrder.passengername = passengername;
        cjycOrder.passengernum = String.valueOf(passengerNum);
        cjycOrder.passengerphone = passengerPhone;
        cjycOrder.startaddress = shuttleName;
        cjycOrder.totalprice = totPrice.toString();
        cjycOrder.vehicletypeid = vehicleResponse.vehicleid;

        cjycOrder.isorderpretrial = operationRouteVO.isorderpretrial;

        //验证填写的信息
        if ("".equals(cjycOrder.passengername.trim()) || cjycOrder.passengername == null) {
            // When a check fails, the message is shown and the screen stays open with no result
            // set.
            MyApplication.showMessage("请填写姓名");
            return;
        } else if ("".equals(cjycOrder.passengerphone.trim()) || cjycOrder.passengerphone == null) {
            MyApplication.showMessage("请填写手机号");
            return;
        } else if ("".equals(cjycOrder.startaddress.trim()) || cjycOrder.passengerphone == null) {
            MyApplication.showMessage("请填写出发地点");
            return;
        }

        // The order goes back under the same "cjycorder" key that getIntentData reads, and the
        // Activity closes with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("cjycorder", cjycOrder);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

}
