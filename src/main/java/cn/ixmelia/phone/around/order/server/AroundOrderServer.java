package cn.ixmelia.phone.around.order.server;

public class AroundOrderServer extends cn.ixmelia.phone.citycar.ticket.server.CitycarRequest {
}
