/*
 * Receives the two callbacks that JavaScriptObject forwards: a selected city string, or a cancel
 * with no data.
 */
package cn.ixmelia.phone.user.view;

public interface JavaScriptListener {
    
	public void city(String city);
	public void cancle();
}
