package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** The boarding and alighting station the user picked, and the sub-schedule they make. */
public class UserChoose implements Serializable {
	public String departname;
	public String reachname;
	public String scheduleid;
}
