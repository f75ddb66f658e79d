/*
 * Starts a WeChat in-app payment from prepay data. One IWXAPI is created lazily and registered
 * with WX_APP_ID on the first getWxApi call, then shared by every instance. pay copies the
 * PrepayRequest into a PayReq, carries orderId as extData and sends it, showing a toast if
 * anything throws. pay reads mWxApi directly, so isWXAppSupported must have run earlier in the
 * process.
 */
package com.syrarel.patient.payment;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinAppPay {
    private static final String TAG = "WeixinAppPay";
    /**
     * Static and shared, built with the context of whichever first call reaches getWxApi.
     */
    private static IWXAPI mWxApi;

    private Activity mActivity;
    private PrepayRequest mPrepayRequest;

    public WeixinAppPay(Activity pActivity, PrepayRequest pPrepayRequest) {
        this.mActivity = pActivity;
        this.mPrepayRequest = pPrepayRequest;
    }

    private static IWXAPI getWxApi(Context context) {
        if (mWxApi == null) {
            mWxApi = WXAPIFactory.createWXAPI(context, PaymentConsts.WX_APP_ID, true);
            mWxApi.registerApp(PaymentConsts.WX_APP_ID);
        }
        return mWxApi;
    }

    public static boolean isWXAppSupported(Context paramContext) {
        IWXAPI localIWXAPI = getWxApi(paramContext);
        // True only when WeChat is installed and also reports API support.
        return (localIWXAPI.isWXAppInstalled()) && (localIWXAPI.isWXAppSupportAPI());
    }

    public void pay() {
        try {
            PayReq payReq = new PayReq();
            payReq.appId = mPrepayRequest.appId;
            payReq.partnerId = mPrepayRequest.partnerId;
            payReq.prepayId = mPrepayRequest.prepayId;
            payReq.nonceStr = mPrepayRequest.nonceStr;
            payReq.timeStamp = mPrepayRequest.timeStamp;
            payReq.packageValue = mPrepayRequest.packageStr;
            payReq.sign = mPrepayRequest.sign;
            payReq.extData = mPrepayRequest.orderId;
            mWxApi.sendReq(payReq);

        } catch (Exception e) {
            Log.e(TAG, "调用微信支付失败", e);
            Toast.makeText(mActivity, "调用微信支付失败", Toast.LENGTH_LONG).show();
        }
    }

}
