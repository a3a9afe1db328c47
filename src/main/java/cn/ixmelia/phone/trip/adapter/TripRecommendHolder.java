package cn.ixmelia.phone.trip.adapter;

public class TripRecommendHolder {
}
