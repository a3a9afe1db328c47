/*
 * Describes one rider of the rail account. Two riders are the same when id number and rider type
 * match, and that rule drives the tick in RiderManagerTrainAdapter. Cloneable with a shallow copy,
 * which is enough because every field is an immutable String.
 */
package cn.ixmelia.phone.train.ticket.bean;

import java.io.Serializable;

public class TrainPassenger implements java.io.Serializable, Cloneable {
	public String name;
	public String idnum;
	public String phonenum;
	public String passengertype;
	public String passengerexist;
	public String verificationflag;
	/**
	 * super.clone cannot throw here because the class implements Cloneable, so the catch block
	 * only satisfies the compiler.
	 */
	@Override public TrainPassenger clone() { try { return (TrainPassenger) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); } }
	/**
	 * Names and phones are ignored. String.valueOf turns a null idnum into "null", so two riders
	 * with null ids and the same type compare equal. The same id with type "1" and type "2" gives
	 * two distinct riders.
	 */
	@Override public boolean equals(Object o) { return o instanceof TrainPassenger && String.valueOf(idnum).equals(String.valueOf(((TrainPassenger) o).idnum)) && String.valueOf(passengertype).equals(String.valueOf(((TrainPassenger) o).passengertype)); }
	/**
	 * Hashes on idnum alone, which is consistent with equals. Riders sharing an id but differing
	 * in type land in the same hash bucket.
	 */
	@Override public int hashCode() { return String.valueOf(idnum).hashCode(); }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIdnum() { return idnum; }
	public void setIdnum(String idnum) { this.idnum = idnum; }
	public String getPhonenum() { return phonenum; }
	public void setPhonenum(String phonenum) { this.phonenum = phonenum; }
	public String getPassengertype() { return passengertype; }
	public void setPassengertype(String passengertype) { this.passengertype = passengertype; }
	public String getPassengerexist() { return passengerexist; }
	public void setPassengerexist(String passengerexist) { this.passengerexist = passengerexist; }
	public String getVerificationflag() { return verificationflag; }
	public void setVerificationflag(String verificationflag) { this.verificationflag = verificationflag; }
}
