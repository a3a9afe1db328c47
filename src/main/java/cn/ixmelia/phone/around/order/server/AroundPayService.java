package cn.ixmelia.phone.around.order.server;

public class AroundPayService extends cn.ixmelia.phone.citycar.ticket.server.CitycarRequest {
}
