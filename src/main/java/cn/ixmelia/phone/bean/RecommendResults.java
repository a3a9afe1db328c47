/*
 * Holds a recommendation slot: its code and a list of terms, each with a title and a list of
 * detail entries carrying picture URL, link, description, update time and term code. The nested
 * classes are static, so they can be created without an outer instance.
 */
package cn.ixmelia.phone.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendResults implements Serializable {

	public String repositioncode;// 0, 推荐位编码

	public List<Recommendterms> recommendterms;// 0, 为List<recommendterms>类型

	/**
	 * Each term groups its details under one title; recommenddetails stays null until it is
	 * filled.
	 */
	public static class Recommendterms {
		public String title;// 0, 标题
		public List<Recommenddetails> recommenddetails;

		/**
		 * picLoadDone is the only field here with no getter or setter and with a default value.
		 */
		public static class Recommenddetails {

			public String picurl;// rotaryPicture, 图片地址
			public String outlink;// outlink, 图片链接
			public String description;// desc, 描述
			public String updatetime;// updatetime, 更新时间
			public boolean picLoadDone = false;// 添加一个运行时布尔变量，
												// 图片滚动时判断此轮播条目是否已经加载成功

			// 推荐位编码
			public String retermcode;

			public String getRetermcode() {
				return retermcode;
			}

			public void setRetermcode(String retermcode) {
				this.retermcode = retermcode;
			}

			public String getPicurl() {
				return picurl;
			}

			public void setPicurl(String picurl) {
				this.picurl = picurl;
			}

			public String getOutlink() {
				return outlink;
			}

			public void setOutlink(String outlink) {
				this.outlink = outlink;
			}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public String getUpdatetime() {
				return updatetime;
			}

			public void setUpdatetime(String updatetime) {
				this.updatetime = updatetime;
			}

		}
	}

}
