/*
 * Holds prepay data that WeixinAppPay copies field by field into a WeChat PayReq.
 */
package com.syrarel.patient.payment;

public class PrepayRequest {
    public String appId;
    public String nonceStr;
    public String orderId;
    public String partnerId;
    public String packageStr;
    public String prepayId;
    public String sign;
    public String timeStamp;
    public int needPay;
}
