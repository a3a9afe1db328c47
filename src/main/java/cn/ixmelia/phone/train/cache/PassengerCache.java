package cn.ixmelia.phone.train.cache;

public class PassengerCache {
}
