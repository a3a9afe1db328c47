/*
 * Safety-center presenter that opens the alarm, certification, journey recording,
 * number-protection and emergency-contact screens, shows whether an emergency contact exists, and
 * handles sharing the trip. setOrderRelatived supplies the order number and status used by
 * oneKeyCall and routerShare. For statuses "3" to "6", routerShare fetches share content and opens
 * a WeChat share dialog, and onKeyWxShare forwards that content to WXEntryActivity. Other
 * statuses, or a failed fetch, open JourneyShareActivity instead. beforeView, the screen behind
 * this one, is hidden and shown again as these flows open and close.
 */
package cn.ixmelia.phone.oldmancar.present;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.netcar.api.NetcarApi;
import cn.ixmelia.phone.netcar.bean.LoginInfoBean;
import cn.ixmelia.phone.netcar.bean.ShareResultBean;
import cn.ixmelia.phone.netcar.ui.NetCarAddEmergencyActivity;
import cn.ixmelia.phone.netcar.present.impl.ISafeCenterPresent;
import cn.ixmelia.phone.netcar.present.impl.WxSharePresent;
import cn.ixmelia.phone.oldmancar.ui.OldManOnekeyAlarmActivity;
import cn.ixmelia.phone.oldmancar.view.SafeCenterDialog;
import cn.ixmelia.phone.oldmancar.view.ShareGuideDialog;
import cn.ixmelia.phone.oldmancar.view.WxShareDialog;
import cn.ixmelia.phone.user.ui.CertificationActivity;
import cn.ixmelia.phone.user.ui.JourneyRecordingActivity;
import cn.ixmelia.phone.user.ui.JourneyShareActivity;
import cn.ixmelia.phone.user.ui.NumberProtectActivity;
import cn.ixmelia.phone.wxapi.WXEntryActivity;

import com.amap.AMapLocator;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SafeCenterPresent implements ISafeCenterPresent,WxSharePresent,AMapLocator.LocationCallback {
	private Context mContext;
	/**
	 * Filled by a successful getShareResult and passed whole to WXEntryActivity; until then it
	 * holds no share content.
	 */
	private ShareBean shareBean = new ShareBean();
	private IWXAPI wxapi;
	String userid;
	private SafeCenterDialog safeCenterDialog;
	private AMapLocator locationUtil;
	private LoginInfoBean loginInfoBean;
	private View beforeView;
	private WxShareDialog wxShareDialog;
	NetcarApi netcarServer;
	private String orderno;
	private String orderstatue;
	private ShareGuideDialog shareGuideDialog;
	ISafeCenterPresent.IVSafeCenter ivSafeCenter;
	// 设置该界面之前的视图
	@Override
	public void setBeforeView(View view) {
		this.beforeView = view;
	}

	public SafeCenterPresent(Context mContext) {
		super();
		this.mContext = mContext;
		// The WeChat API is created and registered once per instance, so onKeyWxShare can check
		// for the app and share at once.
		netcarServer = new NetcarApi();
		wxapi = WXAPIFactory.createWXAPI(this.mContext, "WX_APP_ID_PLACEHOLDER",
				false);
		wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onDestory() {
		// Stops the locator that oneCall may have started; nothing else stops it.
		if (locationUtil != null) {
			locationUtil.stopLocating();
		}
	}

	@Override
	public void setIView(IVSafeCenter iSafeCenter) {
		// The view given here must be a SafeCenterDialog, because isHaveContact casts it to that
		// type.
		this.ivSafeCenter =iSafeCenter;
	}

	@Override
	public void setOrderRelatived(String orderno, String orderstate) {
		// Both values must be set before routerShare or oneKeyCall; with a null status routerShare
		// takes the JourneyShareActivity path.
		this.orderno = orderno;
		this.orderstatue = orderstate;
	}

	@Override
	public void location(String orderState) {
	}

	@Override
	public void oneCall(String orderNo, String orderStatue) {
		// Created lazily on the first oneCall and then reused. This class is passed as its AMapLocator.LocationCallback.
		if (locationUtil == null) {
			locationUtil = new AMapLocator(mContext, this);
		}
		locationUtil.startLocating();
	}

	@Override
	public void oneKeyCall() {
			Intent i = new Intent(mContext,
					OldManOnekeyAlarmActivity.class);
			// Sends the number stored by setOrderRelatived, not a value passed to this method.
			i.putExtra("orderno", orderno);
			mContext.startActivity(i);
	}

	@Override
	public void authentication() {
		Intent intent = new Intent(mContext, CertificationActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void journeyRecording() {
		Intent journeyRecording = new Intent(mContext,
				JourneyRecordingActivity.class);
		mContext.startActivity(journeyRecording);
	}

	@Override
	public void numberProtect() {
		Intent numberProtect = new Intent(mContext,
				NumberProtectActivity.class);
		mContext.startActivity(numberProtect);
	}

	@Override
	public void setContactPerson() {
		Intent intent = new Intent(mContext,
				NetCarAddEmergencyActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	public void isHaveContact() {
		netcarServer.getLoginInfo(new ResultHandler<LoginInfoBean>() {

			@Override
			protected void handleSuccessMessage(LoginInfoBean msg) {
				if (msg != null) {
					loginInfoBean = msg;
					// The dialog is stored only here, so routerShare can mark the share as done
					// only after this call has succeeded.
					safeCenterDialog = (SafeCenterDialog) ivSafeCenter;
					safeCenterDialog
							.setContactShow(msg.hasContact);
				}

			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		});

	}

	@Override
	public void controllBeforeView() {
		if (beforeView != null) {
			beforeView.setVisibility(View.GONE);
		}
	}

	@Override
	public void routerShare() {
		if ("3".equals(orderstatue) || "4".equals(orderstatue)
				|| "5".equals(orderstatue) || "6".equals(orderstatue)) {
			// Statuses "3", "4", "5" and "6" fetch share content from the server; every other
			// status opens the sharing screen directly.
			netcarServer.getShareResult(orderno,
					new ResultHandler<ShareResultBean>() {

						@Override
						protected void handleSuccessMessage(ShareResultBean msg) {
							// A null result opens no share dialog, but the dialog is still marked
							// as shared when it is known.
							if (msg != null) {
								shareBean.setTitle(msg.title);
								shareBean.setContent(msg.content);
								shareBean.setShareurl(msg.shareurl);
								shareBean.imageurl = msg.icon;
								createWxShareDialog();
							}
							if (safeCenterDialog != null) {
								safeCenterDialog.isWhetherShare(true);
							}
						}

						@Override
						protected void handleFailMessage(String msg) {
							Intent intent = new Intent(mContext,
									JourneyShareActivity.class);
							mContext.startActivity(intent);
							// Requires setBeforeView to have been called; this path and the else
							// branch use beforeView without a null check.
							beforeView.setVisibility(View.VISIBLE);
						}

						@Override
						protected void dialogDissmiss(String msg) {
						}

						@Override
						protected void dialogShow(String msg) {
						}

						@Override
						protected void mHandleMessage(Message msg) {
						}
					});
		} else {
			Intent intent = new Intent(mContext, JourneyShareActivity.class);
			mContext.startActivity(intent);
			beforeView.setVisibility(View.VISIBLE);
		}

	}

	private void createWxShareDialog() {
		// A new dialog is built on each call, so the isShowing check always sees a fresh instance.
		wxShareDialog = new WxShareDialog(mContext, this);
		if (!wxShareDialog.isShowing()) {
			wxShareDialog.show();
		}
	}

	private void showGuideShare() {
		// Built once and reused; the outside-click listener is set again each time it is shown and
		// restores beforeView.
		if (null == shareGuideDialog) {
			shareGuideDialog = new ShareGuideDialog(mContext,
					R.style.theme_dialog_alltransparents);
		}
		if (!shareGuideDialog.isShowing()) {
			shareGuideDialog.show();
			shareGuideDialog.setOutClickListener(new ShareGuideDialog.OutClickListener() {

				@Override
				public void setOutOnClicklistener() {
					if (beforeView != null) {
						beforeView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	@Override
	public void onKeyWxShare() {
		// Without WeChat installed, only a toast is shown and the share dialog stays open.
		if (wxapi.isWXAppInstalled()) {
			Intent intent = new Intent();
			intent.setClass(mContext, WXEntryActivity.class);
			intent.putExtra("iswxlogin", false);
			intent.putExtra("weixinfen", "buySucess");
			intent.putExtra("weixinshare", "friend");
			intent.putExtra("shareactivity", shareBean);

			mContext.startActivity(intent);
			if (beforeView != null) {
				beforeView.setVisibility(View.VISIBLE);
			}
			// Requires the dialog created by the share path of routerShare; this method is reached
			// through that dialog.
			wxShareDialog.dismiss();
		} else {
			MyApplication.showToast("请安装微信应用");
		}

	}

	@Override
	public void showBeforeView() {
		if (beforeView != null) {
			beforeView.setVisibility(View.VISIBLE);
		}

	}

}
