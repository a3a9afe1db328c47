/*
 * Drives the safety-center dialog of a ride-hailing order. Most actions open one activity each.
 * isHaveContact loads login info and sets the dialog's contact, authentication and
 * journey-recording flags. routerShare either fetches share content and opens a WeChat share
 * dialog, or opens the journey-share screen. setIView, setOrderRelatived and setBeforeView supply
 * the dialog, the order number, the order status and a view that later actions read. That view is
 * hidden by controllBeforeView and made visible again when a share path finishes or is left.
 * onDestory stops the location updates started by oneCall.
 */
package cn.ixmelia.phone.netcar.present;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.ShareResultBean;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;
import cn.ixmelia.phone.netcar.present.impl.WxSharePresent;
import cn.ixmelia.phone.netcar.ui.NetCarAddEmergencyActivity;
import cn.ixmelia.phone.netcar.ui.NetCarOnekeyAlarmActivity;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.netcar.view.ShareGuideDialog;
import cn.ixmelia.phone.oldmancar.view.WxShareDialog;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;
import cn.ixmelia.phone.wxapi.WXEntryActivity;

import com.amap.AMapLocator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Presenter for the safety-center dialog. It also handles the WeChat share dialog callbacks and
 * the location callbacks of AMapLocator.
 */
public class SafeCenterPresent implements ISafeCenterPresent, WxSharePresent, AMapLocator.LocationCallback {
    NetcarApi netcarServer;
    private LoginInfoBean loginInfoBean;
    private  String orderstatue;
    private String orderno;
    /**
     * Filled by routerShare from the share result and passed whole to WXEntryActivity by
     * onKeyWxShare.
     */
    private ShareBean shareBean = new ShareBean();
    private SafeCenterDialog safeCenterDialog;
    private ShareGuideDialog shareGuideDialog;
    private WxShareDialog wxShareDialog;
    String userid;
    private IWXAPI wxapi;
    /**
     * View hidden by controllBeforeView and shown again by the share paths, the guide dialog and
     * showBeforeView.
     */
    private View beforeView;
    private Context mContext;
    private AMapLocator locationUtil;
    ISafeCenterPresent.IVSafeCenter ivSafeCenter;
    public SafeCenterPresent(Context mContext){
        this.mContext=mContext;
        netcarServer=new NetcarApi();
        // The same app id is used to create the API and to register the app with WeChat, which the
        // SDK needs before it can send requests for this app.
        wxapi= WXAPIFactory.createWXAPI(mContext,"YOUR_WECHAT_APP_ID",false);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
    @Override
    public void setBeforeView(View view) {
    this.beforeView=view;
    }
    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {
        // locationUtil is only created in oneCall, so it stays null when no one-key call was made.
        if(locationUtil!=null){
            locationUtil.stopLocating();
        }
    }

    @Override
    public void setIView(ISafeCenterPresent.IVSafeCenter iView) {
        this.ivSafeCenter=iView;
    }

    @Override
    public void setOrderRelatived(String orderId, String orderstatue) {
        // Stored for later actions: oneKeyCall passes orderno to the alarm screen, and routerShare
        // uses both values.
        this.orderno=orderId;
        this.orderstatue=orderstatue;
    }

    @Override
    public void oneCall(String orderno,String type) {
        // The locator is created once, with this presenter as its callback, and reused; every call
        // starts locating again.
        if (null == locationUtil) {
            locationUtil = new AMapLocator(mContext, this);
        }
        locationUtil.startLocating();
    }

    @Override
    public void location(String loctions) {

    }
    @Override
    public void oneKeyCall() {
        Intent intentone=new Intent(mContext,NetCarOnekeyAlarmActivity.class);
        // Carries the order number from setOrderRelatived, so without that call the extra is null.
        intentone.putExtra("orderno",orderno);
        mContext.startActivity(intentone);
    }

    @Override
    public void authentication() {
        Intent intenttwo=new Intent(mContext, CertificationActivity.class);
        mContext.startActivity(intenttwo);
    }

    @Override
    public void journeyRecording() {
        Intent intentthree=new Intent(mContext, JourneyRecordingActivity.class);
        mContext.startActivity(intentthree);
    }

    @Override
    public void numberProtect() {
    Intent intentfour=new Intent(mContext, NumberProtectActivity.class);
        mContext.startActivity(intentfour);
    }

    @Override
    public void setContactPerson() {
        Intent intentfive=new Intent(mContext,NetCarAddEmergencyActivity.class);
        mContext.startActivity(intentfive);
    }
    @Override
    public void isHaveContact() {
        // The login info is fetched asynchronously, and only the success callback acts, so a
        // failed request leaves the dialog as it was.
        netcarServer.getLoginInfo(new ResultHandler<LoginInfoBean>() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(LoginInfoBean obj) {
                if(obj!=null){
                    // Authentication and recording state come from local preferences, not from the
                    // response; whetherRecording is false when it was never stored.
                    UserInfo userInfo=MyApplication.getPreferenceHandler().getConfig(UserInfo.class);
                    boolean whetherRecording= MyApplication.getPreferenceHandler().getBoolean("whetherRecording",false);
                    loginInfoBean=obj;
                    // The view from setIView is cast to SafeCenterDialog and kept, so routerShare
                    // can later mark the dialog as shared.
                    safeCenterDialog= (SafeCenterDialog) ivSafeCenter;
                    safeCenterDialog.setContactShow(obj.hasContact);
                    // Authenticated only when a stored UserInfo has a non-empty idnum; no stored
                    // user, or an empty idnum, gives false.
                    if(userInfo !=null&&StringUtils.isNotEmpty(userInfo.idnum)){
                        safeCenterDialog.isAuthentication(true);
                    }else{
                        safeCenterDialog.isAuthentication(false);
                    }
                    safeCenterDialog.isJourneyRecording(whetherRecording);
                }
            }

            @Override
            protected void handleFailMessage(String message) {

            }

            @Override
            protected void dialogDissmiss(String mag) {

            }

            @Override
            protected void dialogShow(String msg) {

            }
        });
    }

    @Override
    public void controllBeforeView() {
        // Hides the stored view; showBeforeView, onKeyWxShare, the guide dialog's outside click
        // and routerShare make it visible again.
        if(beforeView!=null){
            beforeView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转分享
     */
    @Override
    public void routerShare() {
        // Only status strings "3", "4", "5" and "6" fetch share content from the server; any other
        // value, null included, such as "2", goes straight to JourneyShareActivity.
        if("3".equals(orderstatue)||"4".equals(orderstatue)||"5".equals(orderstatue)||"6".equals(orderstatue)){
            netcarServer.getShareResult(orderno, new ResultHandler<ShareResultBean>() {
                @Override
                protected void mHandleMessage(Message msg) {

                }

                @Override
                protected void handleSuccessMessage(ShareResultBean obj) {
                    if(obj!=null){
                        // The server's icon field is stored as imageurl; the other fields map by
                        // name.
                        shareBean.setTitle(obj.title);
                        shareBean.setContent(obj.content);
                        shareBean.setShareurl(obj.shareurl);
                        shareBean.imageurl=obj.icon;
                        createWxShareDialog();
                        // safeCenterDialog is set only by a successful isHaveContact, so it may
                        // still be null here.
                        if(safeCenterDialog!=null){
                            safeCenterDialog.isWhetherShare(true);
                        }
                    }
                }

                @Override
                protected void handleFailMessage(String message) {
                    // A failed fetch falls back to the same journey-share screen as the else
                    // branch and shows the stored view again.
                    Intent intentsix=new Intent(mContext,JourneyShareActivity.class);
                    mContext.startActivity(intentsix);
                    beforeView.setVisibility(View.VISIBLE);
                }

                @Override
                protected void dialogDissmiss(String mag) {

                }

                @Override
                protected void dialogShow(String msg) {

                }
            });
        }else{
            Intent intentsix=new Intent(mContext,JourneyShareActivity.class);
            mContext.startActivity(intentsix);
            beforeView.setVisibility(View.VISIBLE);
        }
    }

    private void createWxShareDialog() {
        // A share dialog still open from an earlier call is dismissed before a new one replaces
        // it, so only one is on screen.
        if(wxShareDialog!=null&&wxShareDialog.isShowing()){
            wxShareDialog.dismiss();
        }
        // The dialog gets this presenter as its WxSharePresent, so its buttons call onKeyWxShare
        // and showBeforeView.
        wxShareDialog=new WxShareDialog(mContext,this);
        if(!wxShareDialog.isShowing()){
            wxShareDialog.show();
        }
    }
    private void showGuideShare() {
        // Created once with a fully transparent theme and reused; the outside-click listener, set
        // on each show, makes the stored view visible again.
        if (shareGuideDialog == null) {
            shareGuideDialog = new ShareGuideDialog(mContext, R.style.theme_dialog_alltransparents);
        }
        if (!shareGuideDialog.isShowing()) {
            shareGuideDialog.show();
            shareGuideDialog.setOutClickListener(new ShareGuideDialog.OutClickListener() {
                @Override
                public void setOutOnClicklistener() {
                    if(beforeView!=null){
                        beforeView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
    /**
     * 分享
     */
    @Override
    public void onKeyWxShare() {
        // Without WeChat installed, only a toast asking the user to install it is shown, and the
        // share dialog stays open.
        if(wxapi.isWXAppInstalled()){
            Intent i = new Intent();
            i.setClass(mContext, WXEntryActivity.class);
            // Extras under these exact keys mark the launch as a share rather than a WeChat login
            // and carry the ShareBean filled by routerShare.
            i.putExtra("iswxlogin",false);
            i.putExtra("weixinfen", "buySucess");
            i.putExtra("weixinshare", "friend");//好友
            i.putExtra("shareactivity",shareBean);
            mContext.startActivity(i);
            if(beforeView!=null){
                beforeView.setVisibility(View.VISIBLE);
            }
            // Closes the dialog made by createWxShareDialog once the share screen has been
            // started.
            wxShareDialog.dismiss();
        }else{
            MyApplication.showToast("请安装微信应用");
        }
    }

    @Override
    public void showBeforeView() {
        if(beforeView!=null){
            beforeView.setVisibility(View.VISIBLE);
        }
    }
}
