package io.alvarix.app.api.client;

import android.content.Context;
import android.util.Log;

/**
 * Base of the CallOn* classes: one call made of one or more requests. Subclasses start it in
 * run(), send their requests with {@link #apiCallBack} so the answers come back to their own
 * onApiSuccess/onApiFail, and finish with endCall, which hands the result to the caller.
 */
public abstract class CallOnAPIBase implements Runnable {

    protected final String mLogClass;
    protected final Context mContext;
    private final APIClientCallBack mCallerCallBack;
    private final APITag mApiTag;

    /**
     * Routes every answer of a request sent with it back to this call.
     */
    protected final APICall.Callback apiCallBack = new APICall.Callback() {
        @Override
        public void onApiSuccess(String response, APITag apiTag) {
            CallOnAPIBase.this.onApiSuccess(response, apiTag);
        }

        @Override
        public void onApiFail(Exception e, APITag apiTag) {
            CallOnAPIBase.this.onApiFail(e, apiTag);
        }
    };

    public CallOnAPIBase(String logClass, Context context, APIClientCallBack apiClientCallBack, APITag apiTag) {
        this.mLogClass = logClass;
        this.mContext = context;
        this.mCallerCallBack = apiClientCallBack;
        this.mApiTag = apiTag;
    }

    @Override
    public abstract void run();

    public abstract void onApiSuccess(String response, APITag apiResponseTags);

    /**
     * By default a failed request ends the call with "api_client_failed".
     */
    public void onApiFail(Exception e, APITag apiTags) {
        Log.e(mLogClass, "request " + apiTags + " failed: " + e);
        endCall("api_client_failed");
    }

    /**
     * Hands the value to the caller's callback under this call's tag.
     */
    protected void endCall(String value) {
        if (mCallerCallBack != null) {
            mCallerCallBack.onApiClientSuccess(value, mApiTag);
        }
    }
}
