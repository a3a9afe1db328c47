/*
 * Turns ResponseHandler's extra messages into three hooks: what 3 becomes a countdown value, what
 * 4 an error string, and any other code is passed on unchanged; onSuccess and onError are left
 * empty.
 */
package cn.ixmelia.phone.user.account;

import android.os.Message;

public abstract class CountdownHandler extends ResponseHandler{
	
	@Override
	protected void onSuccess(String message) {
	}

	@Override
	protected void onError(String message){
	}
	
	@Override
	protected void onOtherMessage(Message msg){
		switch (msg.what) {
		case 3:
			int countDown = 0;
			try{
				countDown  = (Integer) msg.obj;
			}catch(Exception exp){
				exp.printStackTrace();
			}
			
			// A null or non-Integer obj leaves countDown at 0 because the failed cast is caught,
			// so a value of 0 or less, e.g. a missing timeout, becomes 180.
			if(countDown<=0){
				countDown = 180;
			}
			
			onCountdown(countDown);
			break;
		case 4:
			onError2((String)msg.obj);
			break;
		default:
			onOtherMessage2(msg);
			break;
		}
	}
	
	protected abstract void onCountdown(int countDown);
	protected abstract void onError2(String message);
	protected abstract void onOtherMessage2(Message msg);
}
