/*
 * Volley callback base for bitmap responses. The bitmap goes to processSuccess and errors are
 * logged and handed to processError, which does nothing by default. onAfterResponse runs after
 * either path.
 */
package com.syrarel.library.net;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class ImageResponseListener implements Response.Listener<Bitmap>, Response.ErrorListener {

    protected abstract void processSuccess(Bitmap response);

    @Override
    public void onResponse(Bitmap response) {
        // There is no catch here, so an exception from processSuccess still propagates, but only
        // after onAfterResponse has run.
        try {
            processSuccess(response);
        } finally {
            onAfterResponse();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            Log.e("BaseResponseListener", "Error: " + error.getMessage());
            processError(error);
        } catch (Exception error2) {
            Log.e("BaseResponseListener", "Error: " + error2.getMessage());
        } finally {
            onAfterResponse();
        }
    }

    protected void processError(Exception error) {

    }

    protected void onAfterResponse() {

    }
}
