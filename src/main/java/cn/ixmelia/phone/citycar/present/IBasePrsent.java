/*
 * Defines the create, resume and destroy lifecycle callbacks shared by the presenters.
 */
package cn.ixmelia.phone.citycar.present;

/**
 *
 * 基本present
 *
 */
public interface IBasePrsent {
	public void onCreate();
	public void onResume();
	public void onDestory();
}
