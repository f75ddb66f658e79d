/*
 * Volley callback base for requests whose body is a JSON string. onResponse parses the common
 * envelope into a BaseModel and routes it. The HD_E042 and HD_E043 message codes, when token
 * checks are on, show a tip and send the user to login. A ret of "1" passes the raw text to
 * processSuccess, and anything else goes to processFailure, which shows a toast. Network errors go
 * to processError. On both paths the finally block runs onAfterResponse and then hides the owning
 * activity's progress dialog, and subclasses customise behaviour by overriding these hooks.
 */
package com.syrarel.library.net;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syrarel.library.R;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.ui.BaseActivity;
import com.syrarel.library.ui.BaseFragment;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;

public abstract class BaseResponseListener<T> implements Response.Listener<String>, Response.ErrorListener {
    private static final String TAG = "BaseResponseListener";

    /**
     * When false, the token-error codes are not intercepted and fall through to the ret check like
     * any other reply.
     */
    private boolean needValidToken = true;
    /**
     * Used only in error logs; stays empty unless setRequestUrl is called before the request
     * fails.
     */
    private String requestUrl = "";

    protected BaseActivity baseActivity;
    protected Context context;

    /**
     * baseActivity is set only when the context is a BaseActivity; otherwise the login redirect
     * and dialog hiding are skipped.
     */
    public BaseResponseListener(Context context, boolean needValidToken) {
        this.needValidToken = needValidToken;
        this.context = context;

        try {
            if (context instanceof BaseActivity) {
                this.baseActivity = (BaseActivity) context;
            } else {
                this.baseActivity = null;
            }
        } catch (Exception e) {
            this.baseActivity = null;
        }
    }

    public BaseResponseListener(Context context) {
        this(context, true);
    }

    /**
     * Uses the fragment's host activity as the context, so the fragment must be attached when the
     * listener is built.
     */
    public BaseResponseListener(BaseFragment fragment) {
        this(fragment.getActivity());
    }

    public BaseResponseListener(BaseFragment fragment, boolean needValidToken) {
        this(fragment.getActivity(), needValidToken);
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    protected void processFailure(BaseModel model) {
        Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
    }

    protected abstract void processSuccess(String response);

    @Override
    public void onResponse(String response) {
        try {
            // Only the envelope fields are read here; the full text is parsed again by the
            // subclass in processSuccess.
            BaseModel baseModel = GsonUtils.fromJson(response, BaseModel.class);
            if(("HD_E042".equals(baseModel.getMsgno()) || "HD_E043".equals(baseModel.getMsgno())) && needValidToken) {
                // invalid token: send the user back to the login screen
                MessageUtils.showMessageTip(baseModel.getMsg());
                if (baseActivity != null) {
                    baseActivity.gotoLogin();
                }
            } else
            if ("1".equals(baseModel.getRet())) {
                // Receives the unparsed string so each subclass can read its own payload type from
                // it.
                processSuccess(response);
            } else {
                processFailure(baseModel);
            }
        } catch (Exception e) {
            // Catches failures from parsing and also anything thrown inside processSuccess or
            // processFailure.
            Log.e(TAG, e.getMessage(), e);
            processException(e);
        } finally {
            // Runs after every branch, including the login redirect, so cleanup never depends on
            // the outcome.
            onAfterResponse();
            hideProgressDialog();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Log.e(TAG, "请求失败：" + this.requestUrl, error);
            // Exceptions thrown by an overriding processError are caught and logged below and go
            // no further.
            processError(error);
        } catch (Exception error2) {
            Log.e(TAG, "处理请求失败时发生异常：" + this.requestUrl, error2);
        } finally {
            onAfterResponse();
            hideProgressDialog();
        }
    }

    private void hideProgressDialog() {
        try {
            if(this.baseActivity != null) {
                this.baseActivity.hideProgressDialog();
            }
        } catch(Exception e) {
            Log.d(TAG, "隐藏进度条异常。", e);
        }
    }

    /**
     * No-op by default; called only for exceptions raised while handling a successful network
     * reply.
     */
    protected void processException(Exception error) {

    }

    protected void processError(Exception error) {
        MessageUtils.showMessageTip(R.string.E010);
    }

    protected void onAfterResponse() {

    }
}
