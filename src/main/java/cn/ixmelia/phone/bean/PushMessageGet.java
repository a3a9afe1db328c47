package cn.ixmelia.phone.bean;

/**
 * 返回的推送消息
 * 
 *
 */
public class PushMessageGet {
	public String id;// 0,（必填）消息编号,必输
	public String type;// 0,消息类型
	public String sortnum;// 0,排序编号
	public String userid;// 0,用户编号
	public String phone;// 0,手机号码
	public String content;// 0,消息内容
	public String orderno;// 0,订单号
	public String isread;// 0,是否已读（1:已读、0:未读）
	public String datetime;// 0,更新时间
	public String remark;// 0,备注
	public String remark1;// 0,预留字段1
	public String imgurl;// 0,路由资源
	public String imglocation;// 0,图片位置
	public Extend extend;

	/**
	 * Extend and Content are inner classes, so each instance belongs to an outer instance. Flags
	 * such as clean, show and loadCount are "0"/"1" strings, not booleans.
	 */
	public class Extend {
		public String type;// 0,路由类型
		public Content content;

		public class Content {
			public String clean;// 0,是否可清除(0:不可,1:可清)
			public String lunbo;// 0,轮播图标题(0,1)
			public String img;// 0,轮播图图片
			public String url;// 0,轮播图路由
			public String des;// 0,轮播图描述
			public String update;// 0,更新时间
			public String show;// 0,是否显示(0:不显示,1:显示)
			public String isactive;// 0,是否需要点击(0,1)
			public String loadurl;// 0,访问路由
			public String title;// 0,标题
			public String loadCount;// 0,加载次数(0:一次,1:多次)
			public String Id;
			public String sharetitle;// 0,分享标题
			public String shareshow;// 0,是否分享
		}
	}
}
