package cn.ixmelia.phone.coach.help.bean;

import java.io.Serializable;

/**
 * An announcement; hasRead (1 = read) is kept in the local database.
 */
public class NoticeBean implements Serializable {
	public int id;
	private String title;
	private String overview;
	private String updatetime;
	private String url;
	private int hasRead;

	public String getTitle() { return title; }
	public String getOverview() { return overview; }
	public String getUpdatetime() { return updatetime; }
	public String getUrl() { return url; }
	public int getHasRead() { return hasRead; }
	public void setHasRead(int hasRead) { this.hasRead = hasRead; }
}
