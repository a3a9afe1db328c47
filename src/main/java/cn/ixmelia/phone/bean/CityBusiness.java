package cn.ixmelia.phone.bean;

/**
 * One business of a DepartCity (no member is read).
 */
public class CityBusiness {
}
