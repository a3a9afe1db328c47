/*
 * A translucent activity that serves as the WeChat callback target for both login and web-page
 * sharing, chosen by the "iswxlogin" extra. Login sends a SendAuth request, and the auth code from
 * onResp is stored in AppState. Sharing builds a ShareBean from the intent, loads a thumbnail on a
 * background thread, and hands it to the main-thread handler, which calls shareWebpage. WeChat's
 * reply reaches onResp through onNewIntent and handleIntent. A successful share can report a
 * statistic and request a coupon. The static wxapi is shared across instances and must be created
 * in initPage before shareWebpage runs.
 */
package cn.ixmelia.phone.wxapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.util.ThreadManager;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.ProgressDialog;
import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.coach.festicity.service.CouponService;
import cn.ixmelia.phone.coach.festicity.ui.SuccessSharedActivity;
import cn.ixmelia.phone.config.UrlConfig;

import com.ta.annotation.TAInject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 监听按钮的时间，跳转到微信分享的页面
 */
public class WXEntryActivity extends BaseTranslucentActivity implements IWXAPIEventHandler {
	/**
	 * The what code that marks the thumbnail-ready message on the handler.
	 */
	private static final int		WEIXIN 					= 188;
	/**
	 * Static, so it is created once and reused by later instances and by the static shareWebpage.
	 */
	private static IWXAPI			wxapi;
	private Bitmap 					bmp 					= null;
	/**
	 * -1 until initPage or a button picks WXSceneSession or WXSceneTimeline.
	 */
	private int	 					shareScene 				= -1;
	private String 					shareContent;
	@TAInject
	private Button 					btn_wexinshare_friend;
	@TAInject
	private Button					btn_wexinshare_quan;
	@TAInject
	private View					ll_share_to;
	private CouponService 			lotteryServer;
	private ProgressDialog 			progressDialog;
	private boolean 				isWXLogin;
	private String 					title;
	private ShareBean				shareBean;
	private String 					shareURL = UrlConfig.rootUrl;
	/**
	 * Set by onResp; the onRestart timer reads it to decide whether the share silently never
	 * returned.
	 */
	private boolean 				isHaveResult = false;
	private boolean					isFriend = false;

	@Override
	public void onReq(BaseReq arg0) {
		LogUtils.logDebug("WXEntryActivity", "onReq:" + arg0.transaction);
		LogUtils.logDebug("WXEntryActivity", "onReq:" + arg0.toString());
	}

	/**
	 * A null response just closes the activity. Every other path ends in finish(), except a
	 * successful share that goes on to requestCoupon.
	 */
	@Override
	public void onResp(BaseResp arg0) {
		if(arg0 == null){
			finish();
			return;
		}
		LogUtils.logDebug("WXEntryActivity", "onResp:" + arg0.errCode);
		isHaveResult = true;
		// isWXLogin is fixed in initPage, so a response is read as a login result only when this
		// activity was opened for login.
		if (isWXLogin) {// 微信登录
			LogUtils.logInfo("debug", "微信登录onResp");
			switch(arg0.errCode){
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	MyApplication.showToast("登录失败");
	        	isWXLogin=false;
	        	finish();
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	MyApplication.showToast("取消登录");
	        	isWXLogin=false;
	        	finish();
	            break;
	        case BaseResp.ErrCode.ERR_OK:
				// The cast fails if the response is not a SendAuth.Resp; code then stays null, and
				// null is what gets stored.
				String code = null;
				try{
					code= ((com.tencent.mm.opensdk.modelmsg.SendAuth.Resp)arg0).code;
				}catch(Exception e){
					e.printStackTrace();
				}
				// The auth code is handed on through the AppState.fromCity static.
				AppState.fromCity=code;
	        	isWXLogin=false;
				finish();
				break;
	        default :
	        	MyApplication.showToast("登录失败!");
	        	isWXLogin=false;
				finish();
	        		break;
	    }
		} else {// 微信分享
			LogUtils.logInfo("debug", "微信分享onResp");
			switch(arg0.errCode){
	        case BaseResp.ErrCode.ERR_AUTH_DENIED:
	        	 MyApplication.showToast("分享失败");
	 			finish();
	            break;
	        case BaseResp.ErrCode.ERR_USER_CANCEL:
	        	MyApplication.showToast("分享被取消");
				finish();
	            break;
	        case BaseResp.ErrCode.ERR_OK:
	        	// The share is reported only when the bean's statistics flag is exactly "1".
	        	if (shareBean != null && "1".equals(shareBean.getStatistics())) {
	        		lotteryServer.reportActiveScan(shareBean.getActivecode());
				}
	        	// A coupon is requested only when both AppState flags are set; otherwise the
	        	// activity closes at once.
	        	if(AppState.isPaying && AppState.isAdShown){//微信支付并且有广告信息
	        		requestCoupon();
	        	}else
	        		finish();
		        break;
		    default:
		    	MyApplication.showToast("分享失败!");
				finish();
		    		break;
			}
		}
	}
	
	/**
	 * Runs once per launch and takes one of two branches. Login fires a SendAuth request straight
	 * away. Sharing prepares the title, text, URL and scene, shows the progress dialog, and starts
	 * loading the thumbnail.
	 */
	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.wxentry);
		Intent intent = getIntent();
		isWXLogin = intent.getBooleanExtra("iswxlogin", false);
		// Only the first instance creates and registers the API; later launches reuse the static
		// object.
		if (null == wxapi) {
			wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
			wxapi.registerApp("YOUR_WEIXIN_APP_ID");
		}
		if (isWXLogin) {
			LogUtils.logInfo("debug", "微信登录执行了");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			wxapi.sendReq(req);
		} else {
			LogUtils.logInfo("debug", "微信分享执行了");
			// The coupon service and its progress dialog exist only on the share branch, so the
			// share-only code paths rely on it having run.
			lotteryServer = new CouponService();
			progressDialog = new ProgressDialog(this, lotteryServer);
			shareContent = "http://www.travel.example";
			shareContent = this.getString(R.string.share_content);
			this.title = this.getString(R.string.share_title);
			String wxType = intent.getStringExtra("weixinshare");
			
			// With no bean in the intent, an empty ShareBean is used, so the getters below return
			// whatever its defaults are.
			shareBean = (ShareBean) intent.getSerializableExtra("shareactivity");
			if (shareBean == null) {
				shareBean = new ShareBean();
			}
			// These values replace the string resources read just above, so the resources only
			// matter if the bean's getters return them.
			this.title = shareBean.getTitle();
			shareContent = shareBean.getContent();
			shareURL = shareBean.getShareurl();
			LogUtils.logInfo("debug", "shareURl_get:" +shareURL);

			// "friend" sends to a single chat; any other value, including a missing extra, posts
			// to the timeline.
			if ("friend".equals(wxType)) {
				isFriend = true;
				shareScene = SendMessageToWX.Req.WXSceneSession;
			} else {
				shareScene = SendMessageToWX.Req.WXSceneTimeline;
			}
			progressDialog.show();
			loadThumbnailAndShare();
		}
	}
	
	/**
	 * Each button first sets the scene. The share then waits for the site logo to download off the
	 * main thread and be posted to the handler.
	 */
	@Override
	public void setListenerAction(final View view) {
		switch (view.getId()) {
		case R.id.btn_wexinshare_friend:
			shareScene = SendMessageToWX.Req.WXSceneSession;
			break;
		case R.id.btn_wexinshare_quan:
			shareScene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		}
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// The logo is fetched from a fixed path under UrlConfig.rootUrl. Any network or
				// decode failure shows a toast and closes the activity.
				String logoUrl = UrlConfig.rootUrl+"public/www/images/logo.png";
				try {
					InputStream in = new URL(logoUrl).openStream();
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					Message msg = Message.obtain();
					msg.obj = bmp;
					msg.what = WEIXIN;
					handler.sendMessage(msg);
				} catch (Exception e) {
					MyApplication.showToast("微信获取应用图标失败");
					e.printStackTrace();
					finish();
				}
			}
		});
		
	}
	
	/**
	 * The bitmap is downloaded on a ThreadManager worker, and the share itself is sent from the
	 * handler.
	 */
	private void loadThumbnailAndShare(){
		ThreadManager.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// An empty imageurl leaves this as "". new URL("") then throws, bmp is not set,
				// and the share still goes out without a thumbnail.
				String imageUrl="";
				if(StringUtils.isNotEmpty(shareBean.imageurl)){
					imageUrl = StringUtils.getFullUrl(shareBean.imageurl);
				}
				try {
					InputStream in = new URL(imageUrl).openStream();
					try {
						bmp = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e1) {
					// printStackTrace is wrapped in its own try; only if that throws does the
					// activity close without sending the message.
					try {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						finish();
						return;
					}
				}
				// Reached after either a successful or a failed download, so the share is always
				// attempted once the logging above has run.
				try {
					Message msg = Message.obtain();
					msg.obj = bmp;
					msg.what = WEIXIN;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		});
	}

	/**
	 * WeChat reopens this activity with its result. handleIntent parses it and calls back onReq or
	 * onResp on this object.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxapi.handleIntent(intent, this);
	}

	/**
	 * Created during field initialization on the activity's thread, so handleMessage runs there,
	 * not on the download worker.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case WEIXIN: {
				LogUtils.logInfo("debug", "shareURl_share:" + shareURL);
				// The thumbnail is fixed at 120×120 here.
				WXEntryActivity.shareWebpage(shareURL, title, shareContent, bmp, 120, 120, shareScene);
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception ex) {
						LogUtils.logDebug("WXEntryActivity", ex.toString());
					}
				}
				break;
			}
			}
		}
	};

	/**
	 * 微信分享网页
	 * 
	 * @param webUrl 网址
	 * @param title 标题
	 * @param description 内容
	 * @param thumb 缩略图
	 * @param thumbWeight 缩略图宽
	 * @param thumbHeight 缩略图高
	 * @param scene 分享到
	 */
	public static void shareWebpage(String webUrl, String title,
			String description, Bitmap thumb, int thumbWeight, int thumbHeight,
			int scene) {
		// Uses the static wxapi, so initPage must have created it first. The transaction id is the
		// current time in milliseconds.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// Without a bitmap, the message is sent with no thumbnail data.
		if (thumb != null) {
			msg.thumbData = compressBitmap(thumb, false, thumbWeight,
					thumbHeight);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = System.currentTimeMillis() + "";
		req.message = msg;
		req.scene = scene;
		wxapi.sendReq(req);
	}

	/**
	 * 处理图片
	 * 
	 * @param bmp 原位图
	 * @param recycle 是否回收
	 * @param reqWidth  请求宽度
	 * @param reqHeight 请求高度
	 * @return 处理后的的图片数据
	 */
	private static byte[] compressBitmap(Bitmap bmp, boolean recycle,
			int reqWidth, int reqHeight) {
		// Crops the top-left square whose side is the shorter edge, then scales it onto a
		// reqWidth×reqHeight RGB_565 canvas. Example: a 400×300 source gives src = (0,0,300,300),
		// drawn into 120×120.
		Bitmap desination = Bitmap.createBitmap(reqWidth, reqHeight,Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(desination);
		int x = 0, y = 0;
		if(bmp.getHeight()>bmp.getWidth()){
			x = bmp.getWidth();
			y = bmp.getWidth();
		}else{
			x = bmp.getHeight();
			y = bmp.getHeight();
		}
		Rect src = new Rect(0, 0,  x,   y);// 所要剪切的区域
		Rect dst = new Rect(0, 0, reqWidth, reqHeight);
		canvas.drawBitmap(bmp, src, dst, null);
		if (recycle) {// 如果原位图已在其他地方使用，不能回收
			bmp.recycle();// 自由选择是否进行回收
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// 初始化一个流对象
		// The result is JPEG at quality 100. The scaled bitmap is recycled once its bytes are
		// captured.
		desination.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 把bitmap100%高质量压缩 到
															// output对象里
		desination.recycle();
		byte[] result = baos.toByteArray();// 转换成功了
		try {
			baos.close();
		} catch (Exception e) {
			LogUtils.logError("WXEntryActivity", e.getMessage());
			e.printStackTrace();
			MyApplication.showToast("处理图片失败！");
		}
		return result;
	}
	
	/**
	 * 获取红包
	 */
	private void requestCoupon() {
		// With no ad, or if this is not the first launch, it skips the server call and runs
		// onRightButtonClick on the base class's btn_right.
		if (!AppState.isAdShown || !AppState.isFirstLaunch ) {
			onRightButtonClick(btn_right);
		}else {
			// Takes the text after the last '/'. Example: ".../share/abc" gives "abc". With no
			// '/', lastIndexOf gives -1, so the whole URL is used.
			String subUrl = shareURL.substring(shareURL.lastIndexOf("/")+1, shareURL.length());
			ResultHandler handler = new ResultHandler() {
				@Override
				protected void mHandleMessage(Message msg) {
				}
				@Override
				protected void handleSuccessMessage(Object msg) {
					showCouponResult((String)msg);
				}
				@Override
				protected void dialogShow(String notifyMessage) {
					progressDialog.show();
				}
				@Override
				protected void dialogDissmiss(String notifyMessage) {
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
							onRightButtonClick(btn_right);
						}
					}
				}
				// On success it opens SuccessSharedActivity with the coupon string as the "coupon"
				// extra, then closes this activity.
				protected void showCouponResult(String couponDate) {
					LogUtils.logError("WXEntryActivity", "handleSuccessMessage:"+couponDate);
					Intent intent = new Intent(WXEntryActivity.this,SuccessSharedActivity.class);
					intent.putExtra("coupon", couponDate);
					startActivity(intent);
					finish();
				}
				@Override
				protected void handleFailMessage(String msg) {
					MyApplication.showToast(msg);
					onRightButtonClick(btn_right);
				}
			};
			// The service drives the handler's dialog and result callbacks.
			lotteryServer.fetchRedPacket(subUrl, handler);
		}
	}

	/**
	 * For login only: the activity closes when AppState.currentPage is even, and the value is then
	 * doubled. Example: 1 survives this resume and becomes 2, so the next resume closes. A value
	 * of 0 stays 0 and closes every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(isWXLogin){
			if((AppState.currentPage % 2)==0){
				finish();
			}
			AppState.currentPage+=AppState.currentPage;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Two seconds after the user returns, a share that has still had no onResp is treated as
		// abandoned and the activity closes. Login is left alone.
		new CountDownTimer(2000,1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				if (!isWXLogin) {
					LogUtils.logError("WXEntryActivity", "onRestart:isFriend=" + isFriend + " isHaveResult=" + isHaveResult);
					if (!isHaveResult) {
						LogUtils.logInfo("debug", "未获取到分享结果");
						finish();
					}
				}
				
			}
		}.start();
	}
	
}
