package cn.ixmelia.phone.train.order.listener;

public interface TicketActionListener {
}
