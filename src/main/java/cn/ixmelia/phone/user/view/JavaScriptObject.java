/*
 * Exposes two methods to page script through Android's JavascriptInterface annotation, and
 * forwards each call directly to the JavaScriptListener supplied at construction.
 */
package cn.ixmelia.phone.user.view;

import android.webkit.JavascriptInterface;

public class JavaScriptObject
{
	private final JavaScriptListener listener;
    public JavaScriptObject(JavaScriptListener listener) {
    
    	this.listener=listener;
    }

    /**
     * Only methods carrying this annotation are callable from JavaScript once the object is added
     * to a WebView; the argument arrives exactly as the page passed it.
     */
    @JavascriptInterface
    public void fun1FromAndroid(String selectCity){
    	listener.city(selectCity);
    }
    @JavascriptInterface
    public void cancle(){
    	listener.cancle();
    }
    
}
