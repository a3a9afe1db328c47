/*
 * One score change entry holding reason, state, change time and changed amount, all as strings.
 * The only constructor takes all four values, so Java provides no no-argument constructor.
 */
package cn.ixmelia.phone.user.bean;

public class ScoreDetail {
	/**
	 * 积分默认
	 */
	public static final String STATE_DEFAULT = "DEFAULT";
	/**
	 * 积分处理
	 */
	public static final String STATE_PROCESSING = "PROCESSING";
	/**
	 * 积分完成
	 */
	public static final String STATE_COMPLETED = "COMPLETED";
	private String reason;//变更理由
	/**
	 * Expected to hold one of the STATE_ constants, but neither the constructor nor
	 * setCurrentState checks it; any string is stored.
	 */
	private String currentState;//状态,DEFAULT，PROCESSING，COMPLETED
	private String changetime;//变更时间
	/**
	 * A string, so its sign and format are whatever the caller supplies.
	 */
	private String changescore;//变更的积分值
	
	public ScoreDetail(String reason, String currentState, String changetime, String changescore) {
		super();
		this.reason = reason;
		this.currentState = currentState;
		this.changetime = changetime;
		this.changescore = changescore;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getCurrentState() {
		return currentState;
	}
	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}
	public String getChangetime() {
		return changetime;
	}
	public void setChangetime(String changetime) {
		this.changetime = changetime;
	}
	public String getChangescore() {
		return changescore;
	}
	public void setChangescore(String changescore) {
		this.changescore = changescore;
	}
	
}
