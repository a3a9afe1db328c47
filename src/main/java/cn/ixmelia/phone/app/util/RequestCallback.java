package cn.ixmelia.phone.app.util;

/**
 * Every hook has an empty default, so subclasses override only the ones they need.
 */
public abstract class RequestCallback {
	
	public RequestCallback() {

	}

	// Subclasses override either family: onStart/onSuccess/onFailure/onFinish or
	// onStart/onResponse/onError/onComplete; BaseHttpRequest calls both, but a response goes to
	// onResponse where it is overridden and to onSuccess otherwise.
	public void onStart() {
	}
	public void onSuccess(String str) {
	}
	public void onResponse(String str) {
	}
	public void onFailure(String str) {
		
	}
	public void onFailure() {
	}
	public void onError() {
	}
	public void onFinish() {
	}
	public void onComplete() {
	}
}
