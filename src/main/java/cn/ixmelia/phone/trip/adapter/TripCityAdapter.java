package cn.ixmelia.phone.trip.adapter;

public class TripCityAdapter extends android.widget.BaseAdapter {
}
