package cn.ixmelia.phone.app.util;

/**
 * onFailure has an empty default, so subclasses may skip it; the other three must be implemented.
 */
public abstract class RequestCallback {
	
	public RequestCallback() {

	}

	public abstract void onStart();
	public abstract void onSuccess(String str);
	public void onFailure(String str) {
		
	}
	public abstract void onFinish();
}
