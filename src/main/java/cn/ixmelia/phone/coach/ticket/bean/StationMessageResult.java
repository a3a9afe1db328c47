/*
 * Wraps a code, a count kept as text, and StationMessage entries.
 */
package cn.ixmelia.phone.coach.ticket.bean;

import java.util.List;

public class StationMessageResult {
	public String code;
	public String count;
	public List<StationMessage> data;
}
