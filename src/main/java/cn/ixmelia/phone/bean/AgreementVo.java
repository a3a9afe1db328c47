/*
 * Pairs a payment agreement's description with its outbound link.
 */
package cn.ixmelia.phone.bean;

/**
 * 支付协议
 */
public class AgreementVo {
    public String description;
    public String outlink;
}
