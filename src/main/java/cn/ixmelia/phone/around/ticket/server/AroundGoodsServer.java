package cn.ixmelia.phone.around.ticket.server;

public class AroundGoodsServer extends cn.ixmelia.phone.citycar.ticket.server.CitycarRequest {
}
