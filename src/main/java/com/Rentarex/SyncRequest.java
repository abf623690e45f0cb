/*
 * Runs one JSON request on a background thread and hands the response to a ProcessEndResponse on
 * the UI thread. A success comes back as a one-element String array, and any failure becomes null.
 */
package com.Rentarex;

import android.app.Activity;
import android.os.AsyncTask;

import com.Interfaces.ProcessEndResponse;
import com.Utilities.JsonParser;
import com.priviren.kantipur.R;

public class SyncRequest  extends AsyncTask<Object,Object,Object> {

    Activity mActivity;
    public ProcessEndResponse delegate = null;

    public SyncRequest(Activity activity, ProcessEndResponse pLink){
        mActivity = activity;
        delegate = pLink;
    }

    @Override
    protected Object doInBackground(Object... params) {
        try{
            String data = JsonParser.getJSON(mActivity, params, R.integer.REQUEST_TIME_OUT);
            // The response is wrapped in a String array because the splash callback casts the
            // result to String[] and reads index 0.
            String[] ret = {data};
            return ret;
        }catch (Exception Ex)
        {
        }
        // Every exception in the request ends here as null, so the delegate cannot tell a failure
        // from an empty result.
        return null;
    }

    @Override
    protected void onPostExecute(Object res) {
        // The delegate must be set, because it is called with every result, null included.
        delegate.processFinish(res);
    }

}
