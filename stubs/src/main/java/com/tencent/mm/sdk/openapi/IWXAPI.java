/*
 * Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk), a billing service not available
 * here: only the members WeixinAppPay calls. See WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
