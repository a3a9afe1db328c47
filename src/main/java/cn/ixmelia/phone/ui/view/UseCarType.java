/*
 * Enum of two use-car modes, each carrying a fixed integer code (1 or 2) that getType returns.
 */
package cn.ixmelia.phone.ui.view;

public enum UseCarType {
	NOW(1), APPOINT(2);

	private int type;

	UseCarType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

}
