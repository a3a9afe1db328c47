/*
 * Mutable, serializable result holder with string flags isactive and islottery, a paracode, a
 * success flag and two message strings; callers fill it through setters and read it back through
 * getters.
 */
package cn.ixmelia.phone.user.bean;

import java.io.Serializable;

public class JihuoResult  implements Serializable{
	private static final long serialVersionUID = 1L;
	private String isactive;
	/**
	 * Starts as "0" rather than null, so getIslottery returns "0" until setIslottery is called.
	 */
	private String islottery ="0";
	private String paracode;
	/**
	 * Defaults to false until setSuccess(true) is called.
	 */
	private boolean success;
	private String lotterymessage;
	private String message;
	public void setIsactive(String isactive) {
		this.isactive = isactive;
	}
	public void setIslottery(String islottery) {
		this.islottery = islottery;
	}
	public void setParacode(String paracode) {
		this.paracode = paracode;
	}
	
	public String getIsactive() {
		return isactive;
	}
	public String getIslottery() {
		return islottery;
	}
	public String getParacode() {
		return paracode;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLotterymessage() {
		return lotterymessage;
	}
	public void setLotterymessage(String lotterymessage) {
		this.lotterymessage = lotterymessage;
	}
	
}
