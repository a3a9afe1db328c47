/*
 * Describes one linked rail platform account by id and username. ismain is an int, so it reads 0
 * when never set.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class ThreePlatformAccountInfo implements Serializable {
	public String id;
	public String username;
	public int ismain;
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public int getIsmain() { return ismain; }
	public void setIsmain(int ismain) { this.ismain = ismain; }
}
