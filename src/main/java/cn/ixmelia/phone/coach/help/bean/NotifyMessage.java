package cn.ixmelia.phone.coach.help.bean;

/**
 * 通知
 * 
 */
public class NotifyMessage {
	// 推送消息ID
	public String id;
	
	// 消息内容
	public String content;

	// 消息发送时间
	public String sendtime;
}
