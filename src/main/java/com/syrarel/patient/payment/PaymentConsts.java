/*
 * Shared payment constants; WX_APP_ID is the id WeixinAppPay registers with the WeChat SDK.
 */
package com.syrarel.patient.payment;

public interface PaymentConsts {
    public static final String UNION_MODE = "00";
    public static final String WX_APP_ID = "*****";
    public static final String WX_APP_KEY = "*****";
    public static final String WX_MCH_ID = "*****";
}
