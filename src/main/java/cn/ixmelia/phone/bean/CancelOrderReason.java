package cn.ixmelia.phone.bean;

/**
 * One order cancel reason of CancelOrderReasonResult (no member is read).
 */
public class CancelOrderReason {
}
