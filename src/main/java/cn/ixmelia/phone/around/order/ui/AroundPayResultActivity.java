/*
 * Shows the payment result page in the web view, choosing the success page when the intent's
 * status extra is 1 and the failure page otherwise. The order fields from the resultvo extra are
 * passed in the query string. Back press and the left title button both call goBack.
 */
package cn.ixmelia.phone.around.order.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.util.TokenUtil;
import cn.ixmelia.phone.app.ui.BaseWebBrowseActivity;
import cn.ixmelia.phone.around.order.bean.PayResultVo;
import cn.ixmelia.phone.config.AppConfig;

public class AroundPayResultActivity extends BaseWebBrowseActivity {
	private int paystatus = 0; //支付的状态
	private String paysuccess = AppConfig.BASE_URL+"/public/www/travelaround/order/travelaround-paysuccess.html";
	private String payfail = AppConfig.BASE_URL+"/public/www/travelaround/order/travelaround-payfail.html";
	
	private PayResultVo resultVo;
	
	@Override
	public void initPage(Bundle savedInstanceState) {
		super.initPage(savedInstanceState);
		setTitleAndButtonIcons("支付结果", R.drawable.back, 0);
		Bundle extras = getIntent().getExtras();
		resultVo = (PayResultVo) extras.getSerializable("resultvo");
		// getInt returns 0 when status is missing, which selects the failure page.
		paystatus = extras.getInt("status");
		String payUrlString = null;
		if(paystatus == 1){
			payUrlString = paysuccess;
			setTitle("支付成功");
		}else {
			setTitle("支付失败");
			payUrlString = payfail;
		}
		loadPage(payUrlString);
	}
	
	@Override
	protected void loadPage(String url) {
		if(resultVo == null)
			resultVo = new PayResultVo();
		StringBuilder builder = new StringBuilder();
		builder.append(url);
		// The fixed page URLs contain neither ? nor fromto, so the result starts
		// ...html?fromto=android and each later field follows with a leading &.
		if(!url.contains("?"))  builder.append("?");
		if(!url.contains("fromto"))  {
			builder.append("fromto=");
			builder.append("android");
		}
		builder.append("&").append("orderno=").append(resultVo.orderCode);
		builder.append("&").append("goodsId=").append(resultVo.goodsId);
		builder.append("&").append("mobile=").append(resultVo.mobile);
		builder.append("&").append("src_city=").append(resultVo.src_city);
		builder.append("&").append("dist_city=").append(resultVo.dist_city);
		builder.append("&").append("token=").append(TokenUtil.getToken());
		if (webView != null)
			webView.loadUrl(builder.toString());
	}
	
	@Override
	protected void onLeftButtonClick(TextView moreView) {
		goBack();
	}
	
	@Override
	public void onBackPressed() {
		goBack();
	}

}
