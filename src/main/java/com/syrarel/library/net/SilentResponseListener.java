/*
 * Response listener with no context and token checks turned off. Successes are logged at debug
 * level, errors and exceptions are logged at error level, and failures show nothing.
 */
package com.syrarel.library.net;

import android.util.Log;

import com.syrarel.library.model.BaseModel;
import com.syrarel.library.ui.BaseActivity;

public class SilentResponseListener extends BaseResponseListener<String> {
    private static final String TAG = "SilentResponseListener";

    public SilentResponseListener() {
        // A null activity means no dialog to hide and no login redirect. False lets token-error
        // codes pass through as ordinary failures.
        super((BaseActivity)null, false);
    }

    @Override
    protected void processSuccess(String responseText) {
        Log.d(TAG, responseText);
    }

    @Override
    protected void processFailure(BaseModel model) {
    }

    @Override
    protected void onAfterResponse() {
    }

    @Override
    protected void processError(Exception error) {
        Log.e(TAG, "", error);
    }

    @Override
    protected void processException(Exception error) {
        Log.e(TAG, "", error);
    }
}
