/*
 * Holds one received push message, with nested Body and Extra payloads whose toString renders them
 * as JSON through Gson. Equality and hashing both rest on msg_id alone.
 */
package cn.ixmelia.phone.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 收到的推送消息
 *
 */
public class PushMessage implements Serializable {
	public String content; // 消息内容
	public String msg_id; // 消息单号
	public String title; // 消息标题
	public Body body;
	public Extra extra; // 通知内容
	public String msg_type; // 系统类型
	public String msg_time; // 消息时间
	public String user_token;
	public String userid;
	public String business_scene;
	public String business_type;

	/**
	 * Two messages with the same msg_id are equal regardless of their content, so hash-based sets
	 * keep only one of them.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof PushMessage) {
			return ((PushMessage) o).msg_id.equals(msg_id);
		}
		return false;
	}

	/**
	 * Returns 0 when msg_id is null, otherwise the id's own hash.
	 */
	@Override
	public int hashCode() {
		return msg_id == null ? 0 : msg_id.hashCode();
	}

	public class Body implements Serializable{
		public String content;
		public String title;
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}

	public class Extra implements Serializable{
		public String orderno; // 订单编号
		public String innerorderno; // 订单流水号
		public String status; // 订单状态
		public String voiceMsg;// 语音播报内容
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}

	public class OrderMes{
		public String orderno; // 订单编号
		public String status; // 订单状态
		public String voiceMsg;// 语音播报内容
	}

}
