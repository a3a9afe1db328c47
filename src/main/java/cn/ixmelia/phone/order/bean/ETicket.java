package cn.ixmelia.phone.order.bean;

import java.io.Serializable;

/**
 * Every field, including dates, times and statuses, is kept as a String, so callers parse them
 * themselves.
 */
public class ETicket implements Serializable {
    // 电子票名称
    public String display_name;
    // 电子票号
    public String eticket_number;
    // 排班号
    public String schedule_code;
    // 检票口
    public String ticket_entrance;
    // 发车日期
    public String depart_date;
    // 发车时间
    public String depart_time;
    //发车站名
    public String bus_station_name;
    //到达站名
    public String reach_station_name;
    //发车站code
    public String bus_station_code;
    //到达站code
    public String reach_station_code;
    // 检票状态
    public String checked_ticket_status;
    // 座位号
    public String seat_no;
    // 座位类型
    public String seat_type;
    // 票种
    public String ticket_type;
    // 购票时间
    public String buy_tickets_time;
    // 车次
    public String vehicle_no;
    public String id;
    // 乘车人
    public String customer_name;
    // 电子票url
    public String eticket_url;
    // 车票状态
    public String ticket_status;
    // 业务类型
    public String service_type;
}
