/*
 * Holds just a city name.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainCity implements Serializable {
	public String name;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
