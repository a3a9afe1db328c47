/*
 * Holds a departure and a destination after they are swapped, each as its own nested type with its
 * own field names.
 */
package cn.ixmelia.phone.coach.order.bean;

import java.io.Serializable;

/**
 * Departure and destination after swapping them.
 */
public class Exchange implements Serializable {
	public Department department;
	public Destination destination;

	/**
	 * Departure side: an id, a name, its city and a departure type.
	 */
	public static class Department implements Serializable {
		public String id;
		public String findname;
		public String cityname;
		public String deptarttype;
	}

	/**
	 * Destination side: a name, its city name and id, and a destination type.
	 */
	public static class Destination implements Serializable {
		public String name;
		public String cityname;
		public String cityid;
		public String destinationtype;
	}
}
