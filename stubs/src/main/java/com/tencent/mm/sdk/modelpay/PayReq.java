/*
 * Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk): the payment request fields
 * WeixinAppPay fills. See WXAPIFactory.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
