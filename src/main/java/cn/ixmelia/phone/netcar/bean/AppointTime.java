/*
 * Carries the booking-time limits as strings and implements Parcelable, so an instance can be
 * placed in an Android Intent or Bundle and rebuilt on the other side.
 */
package cn.ixmelia.phone.netcar.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppointTime implements Parcelable{
	public String delayMinute;
	public String delayDay;
	public String minuteInterval;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in the Parcel constructor field for
		// field. Any new field has to be added at the same position in both places.
		dest.writeString(this.delayMinute);
		dest.writeString(this.delayDay);
		dest.writeString(this.minuteInterval);
	}

	public AppointTime() {
	}

	protected AppointTime(Parcel in) {
		this.delayMinute = in.readString();
		this.delayDay = in.readString();
		this.minuteInterval = in.readString();
	}

	/**
	 * The Parcelable contract requires a public static field named CREATOR, which Android uses to
	 * rebuild instances and arrays.
	 */
	public static final Parcelable.Creator<AppointTime> CREATOR = new Parcelable.Creator<AppointTime>() {
		@Override
		public AppointTime createFromParcel(Parcel source) {
			return new AppointTime(source);
		}

		@Override
		public AppointTime[] newArray(int size) {
			return new AppointTime[size];
		}
	};
}
