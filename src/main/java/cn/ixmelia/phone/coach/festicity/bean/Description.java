package cn.ixmelia.phone.coach.festicity.bean;

import java.io.Serializable;

/**
 * What a banner or H5 page asks to share or open: url, titles, description text, whether to show
 * it and the share button, and the click type.
 */
public class Description implements Serializable {
	private String url;
	private String title;
	private String sharetitle;
	private String des;
	private String show;
	private String shareShow;
	private String clicktype;

	public String getUrl() { return url; }
	public String getTitle() { return title; }
	public String getSharetitle() { return sharetitle; }
	public String getDes() { return des; }
	public String getShow() { return show; }
	public String getShareShow() { return shareShow; }
	public String getClicktype() { return clicktype; }
}
