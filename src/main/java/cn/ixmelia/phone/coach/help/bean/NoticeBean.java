package cn.ixmelia.phone.coach.help.bean;

import java.io.Serializable;

/**
 * An announcement; the ones read are kept in the local database (hasRead 1 = read).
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

	/** The same announcement (by its server id), read or not. */
	@Override
	public boolean equals(Object o) {
		return o instanceof NoticeBean && ((NoticeBean) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
