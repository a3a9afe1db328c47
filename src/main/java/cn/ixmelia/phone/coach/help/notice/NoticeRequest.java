/*
 * Loads one page of notices and reports through a Handler. loadNotices turns the page number and
 * size into string parameters and hands them to requestData. requestData sends them to rootUrl
 * plus appNoticePageUrl with a callback. The callback signals the start with a loading text,
 * checks that the response's notice array holds at least one NoticeBean, and then forwards the raw
 * response.
 */
package cn.ixmelia.phone.coach.help.notice;

import android.os.Handler;
import android.os.Message;

import cn.ixmelia.phone.app.bean.BasicNameValuePair;
import cn.ixmelia.phone.app.util.RequestCallback;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.config.UrlConfig;
import cn.ixmelia.phone.coach.api.UrlConstants;
import cn.ixmelia.phone.coach.help.bean.NoticeBean;
import cn.ixmelia.phone.coach.help.sort.HelpRequestBase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公告 
 */
public class NoticeRequest extends HelpRequestBase {
	
	/**
	 * With pagenum 2 and pagesize 10, the parameters are pagenum="2" and pagesize="10".
	 */
	public void loadNotices(int pagenum, int pagesize, ResultHandler<String> handler) {
		ArrayList<BasicNameValuePair> paramsValue=new ArrayList<BasicNameValuePair>();
		paramsValue.add(new BasicNameValuePair("pagenum",pagenum+""));
		paramsValue.add(new BasicNameValuePair("pagesize",pagesize+""));
		requestData(paramsValue,handler);
	
	}
	
	public void reload() {
		cancelRequest(false);
	}

	@Override
	protected void requestData(List<BasicNameValuePair> paramsValue, final Handler handler) {
		
		sendRequest(0, UrlConfig.rootUrl
				+ UrlConstants.appNoticePageUrl, paramsValue, new RequestCallback() {
			String loadingText = "获取公告信息...";
			@Override
			public void onStart() {
				// onCleanup runs before the loading text is sent, at the start of every request.
				onCleanup();
				sendResultMessage(handler, loadingText);
			}
			@Override
			public void onSuccess(String result) {

				// Makes the same call as onFinish, before parsing begins.
				sendErrorMessage(handler, loadingText);
				try {
					String data = new JSONObject(result).getString("notice");
					// The TypeToken subclass keeps the List<NoticeBean> element type, which Gson
					// cannot read from a raw List class.
					List<NoticeBean> dataList = new Gson().fromJson(data,
							new TypeToken<List<NoticeBean>>() {
							}.getType());
					// ResultHandler.success carries the whole raw response, not the parsed list. An
					// empty or null notice list sends nothing.
					if (dataList != null && dataList.size() > 0) {
						Message msg = Message.obtain();
						msg.obj = result;
						msg.what = ResultHandler.success;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					// If the JSON or Gson parsing fails, the raw result goes to
					// handleArrayResponse with ResultHandler.fail.
					handleArrayResponse(handler, result, ResultHandler.fail);
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				// onFinish always closes the loading message, after success or failure.
				sendErrorMessage(handler, loadingText);
			}

		});
	}
}
