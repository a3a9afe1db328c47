package cn.ixmelia.phone.trip.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** Row views of a recommended goods card, bound by id name. */
public class TripRecommendHolder {
	public ImageView iv_trip_image;
	public TextView tv_trip_name;
	public TextView tv_trip_price;
}
