/*
 * Holds a payment agreement lookup reply: status, description, agreement name and its URL.
 */
package cn.ixmelia.phone.bean;

/**
 * 支付协议查询结果
 */
public class AgreementUrlResult {
    public String status;
    public String description;
    public String agreementname;// {"agreementname":"wxAgreement"}//根据agreementname来判断
    public String agreementurl;
}
