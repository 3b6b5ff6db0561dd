/*
 * Sends a share request for one project to a list of mobile numbers. The raw response text is
 * passed to endCall only when the response carries the SHARE_PROJECT tag.
 */
package io.alvarix.app.api.call;

import android.content.Context;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APIClientCallBack;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.api.client.CallOnAPIBase;

import java.util.ArrayList;

public class CallOnShareProject extends CallOnAPIBase {

    private final static String LOG_CLASS = "CallOnShareProject";

    /**
     * The list is stored by reference and not copied, so its contents are read when run()
     * executes, not when the object is built.
     */
    public CallOnShareProject(Context context, APIClientCallBack apiClientCallBack, ArrayList<String> mobiles, int project_id) {
        super(LOG_CLASS, context, apiClientCallBack, APITag.SHARE_PROJECT);
        this.mobiles = mobiles;
        this.project_id = project_id;
    }

    private ArrayList<String> mobiles;
    private int project_id;

    @Override
    public void run() {
        APICall.shareProject(mContext, apiCallBack, APITag.SHARE_PROJECT, mobiles, project_id);
    }

    @Override
    public void onApiSuccess(String response, APITag apiResponseTags) {
        // Other tags are ignored; failures are left to the base class.
        if (apiResponseTags == APITag.SHARE_PROJECT) {
            endCall(response);
        }
    }
}
