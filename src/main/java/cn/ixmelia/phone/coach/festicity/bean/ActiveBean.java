package cn.ixmelia.phone.coach.festicity.bean;

import java.io.Serializable;

/**
 * An activity and whether it is running ("1").
 */
public class ActiveBean implements Serializable {
	private String activeid;
	private String isrunning;

	public String getActiveid() { return activeid; }
	public String getIsrunning() { return isrunning; }
}
