/*
 * Pairs an int id with a display name. toString returns the name, so any widget that renders items
 * through toString shows the name.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainSort implements Serializable {
	public int id;
	public String name;
	public TrainSort(int id, String name) { this.id = id; this.name = name; }
	@Override public String toString() { return name; }
	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
