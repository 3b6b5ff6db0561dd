/*
 * Runs a project search for the given query string and, on a PROJECTS_SEARCH response, passes the
 * raw response text to endCall. Failures are not overridden here and fall to CallOnAPIBase.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;

public class CallOnSearchProject extends CallOnAPIBase {
    private final static String LOG_CLASS = "CallOnSearchProject";

    private String query;

    public CallOnSearchProject(Context context, APIClientCallBack apiCallBack, String query) {
        super(LOG_CLASS, context, apiCallBack, APITag.PROJECTS_SEARCH);
        this.query = query;
    }

    @Override
    public void run() {
        APICall.getProjectsSearch(mContext, apiCallBack, APITag.PROJECTS_SEARCH, query);
    }

    @Override
    public void onApiSuccess(String response, APITag apiResponseTags) {
        // Responses with any other tag are ignored and do not end the call.
        if (apiResponseTags == APITag.PROJECTS_SEARCH) {
            endCall(response);
        }
    }
}
