/*
 * Result holder for a score query: success string, message, score type, current score and the list
 * of ScoreDetail entries.
 */
package cn.ixmelia.phone.user.bean;

import java.util.List;

public class ScoreListResult {
	/**
	 * 积分类型
	 */
	private String scoretype;
	/**
	 * 积分
	 */
	private String currentscore;
	/**
	 * 积分明细
	 */
	private List<ScoreDetail> userscoredetails;
	/**
	 * 请求是否成功
	 */
	private String success;
	/**
	 * 提示信息或接口返回错误信息内容
	 */
	private String message;
	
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
	public String getScoretype() {
		return scoretype;
	}
	public void setScoretype(String scoretype) {
		this.scoretype = scoretype;
	}
	public String getCurrentscore() {
		return currentscore;
	}
	public void setCurrentscore(String currentscore) {
		this.currentscore = currentscore;
	}
	/**
	 * Named getScoreDetail rather than after userscoredetails, so JavaBeans introspection sees a
	 * property named scoreDetail; the stored list itself is returned, not a copy.
	 */
	public  List<ScoreDetail> getScoreDetail() {
		return userscoredetails;
	}
	public void setScoreDetail( List<ScoreDetail> userscoredetails) {
		this.userscoredetails = userscoredetails;
	}

}
