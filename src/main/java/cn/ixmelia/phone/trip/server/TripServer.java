package cn.ixmelia.phone.trip.server;

public class TripServer extends cn.ixmelia.phone.citycar.ticket.server.CitycarRequest {
}
