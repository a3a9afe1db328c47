/*
 * Result holder pairing a success string and a message with two lists of OrderInfo, tocomentorders
 * and hascomentorders, each with its own count. The counts are plain ints set independently, so
 * nothing keeps them equal to the list sizes.
 */
package cn.ixmelia.phone.user.bean;

import java.util.List;

public class OrderEvaluateResult {
	private String success;
	private String message;
	private List<OrderInfo> tocomentorders;
	/**
	 * Public as well as exposed through accessors, so it can be read or written directly; the same
	 * holds for the two fields below.
	 */
	public int tocomentorderscount;
	public List<OrderInfo> hascomentorders;
	public int hascomentordersnumcount;
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<OrderInfo> getTocomentorders() {
		return tocomentorders;
	}
	public void setTocomentorders(List<OrderInfo> tocomentorders) {
		this.tocomentorders = tocomentorders;
	}
	public int getTocomentorderscount() {
		return tocomentorderscount;
	}
	public void setTocomentorderscount(int tocomentorderscount) {
		this.tocomentorderscount = tocomentorderscount;
	}
	public List<OrderInfo> getHascomentorders() {
		return hascomentorders;
	}
	public void setHascomentorders(List<OrderInfo> hascomentorders) {
		this.hascomentorders = hascomentorders;
	}
	public int getHascomentordersnumcount() {
		return hascomentordersnumcount;
	}
	public void setHascomentordersnumcount(int hascomentordersnumcount) {
		this.hascomentordersnumcount = hascomentordersnumcount;
	}
	
	
}
