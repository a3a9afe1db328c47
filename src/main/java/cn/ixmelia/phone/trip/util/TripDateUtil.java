package cn.ixmelia.phone.trip.util;

public class TripDateUtil {
}
