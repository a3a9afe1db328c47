/*
 * Callback interface for two click events on a station: depart and reach.
 */
package cn.ixmelia.phone.ui.view;

public interface StationListener {
	public void onDepartClick();

	public void onReachCLick();
}
