/*
 * Plain message record with every field a public String, including the time, read flag and sort
 * number, so callers parse and compare those values themselves.
 */
package cn.ixmelia.phone.bean;

public class ExtendMessage {
	public String myid;
	public String orderno;
	public String content;
	public String remark;
	/** 消息的来源，大类 */
	public String type;
	/** 消息的参数，通过消息处理类型 */
	public String extend;
	/** 消息服务器上的图片地址 */
	public String imgurl;
	/** 保存在本地的图片地址 */
	public String imglocation;
	/** 备注1（字符） */
	public String remark1;
	public String userid;
	/** 消息的时间 */
	public String datetime;
	public String sortnum;
	/** 是否已读消息 */
	public String isread;
	public String phone;
	public ExtendMessage() {
		super();
	}

}
