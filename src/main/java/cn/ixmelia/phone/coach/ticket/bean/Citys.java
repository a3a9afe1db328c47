package cn.ixmelia.phone.coach.ticket.bean;

/**
 * A city row of StationInfo.data (nothing reads its fields).
 */
public class Citys {
}
