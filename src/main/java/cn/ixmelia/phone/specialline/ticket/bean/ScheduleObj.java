package cn.ixmelia.phone.specialline.ticket.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/** A schedule cell of the detail screen. */
public class ScheduleObj implements Serializable {
	public String schedulecode;
	/** "0" runs at intervals between headdeparttime and departtime */
	public String scheduletype;
	public String scheduletypeval;
	public String scheduledecription;
	public String headdeparttime;
	public String departtime;
	public String residualnumber;
}
