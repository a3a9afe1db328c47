/*
 * Declares PointDialog as an empty class with no fields, constructors or methods.
 */
package cn.ixmelia.phone.specialline.order.view;

public class PointDialog {}
