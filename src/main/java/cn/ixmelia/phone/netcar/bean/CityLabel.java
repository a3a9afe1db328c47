package cn.ixmelia.phone.netcar.bean;

/**
 * A home tab (ride hailing, intercity, shuttle) of the current city: shown, and selected first.
 */
public class CityLabel {
	private boolean isShow;
	private boolean selected;

	public boolean isIsShow() {
		return isShow;
	}

	public boolean isSelected() {
		return selected;
	}
}
