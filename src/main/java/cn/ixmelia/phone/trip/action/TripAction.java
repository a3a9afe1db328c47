package cn.ixmelia.phone.trip.action;

public class TripAction extends cn.ixmelia.phone.citycar.ticket.server.CitycarRequest {
}
