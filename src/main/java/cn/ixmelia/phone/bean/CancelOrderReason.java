package cn.ixmelia.phone.bean;

/**
 * One order cancel reason of CancelOrderReasonResult; a reason list (citycar ReasonView) reads the
 * position it is tagged with and marks the chosen one checked.
 */
public class CancelOrderReason {
	private Object tag;
	private boolean checked;

	public Object getTag() {
		return tag;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
