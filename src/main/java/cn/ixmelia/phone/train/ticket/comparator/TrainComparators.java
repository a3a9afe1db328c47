package cn.ixmelia.phone.train.ticket.comparator;

public class TrainComparators {
}
