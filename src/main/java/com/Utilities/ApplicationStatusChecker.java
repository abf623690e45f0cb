/*
 * Fetches application sync data from the APP_SYNC_URL resource through SyncRequest and reports
 * back with callback.processFinish(null). When offline, the request is skipped and the callback
 * fires at once. On completion, the result goes to Utility.__manageSyncApplicationState if the
 * device is online, and its first element is saved with Utility.WriteFile before the callback
 * fires.
 */
package com.Utilities;

import android.app.Activity;

import com.Interfaces.NetworkCheck;
import com.Interfaces.ProcessEndResponse;
import com.Rentarex.SyncRequest;
import com.priviren.kantipur.R;

public class ApplicationStatusChecker {
    /**
     * Static, so each call replaces the previous request reference.
     */
    static SyncRequest asyncApp;
    public static  void CheckStatus(final Activity mActivity, final NetworkCheck callback){
        try {
            asyncApp = new SyncRequest(mActivity,
                    new ProcessEndResponse() {
                        @Override
                        public void processFinish(Object output) {
                            if (Utility.isNetworkAvailable(mActivity))
                            {
                               Utility.__manageSyncApplicationState(mActivity,(String[]) output);
                            }
                            String[] outputString=(String[])output;
                            // Only a non-null array whose first element is non-null and non-empty
                            // is written; a null result skips the write.
                            if(outputString!=null && outputString.length>0 && outputString[0]!=null && !outputString[0].isEmpty())
                            {
                                try {
                                    Utility.WriteFile(mActivity, "eKantipur", "sync_app", outputString[0]);
                                }catch (Exception ex){}
                            }
                            // Reached whether or not the write failed, since the write has its own
                            // catch.
                            callback.processFinish(null);
                        }
                    });
            if (Utility.isNetworkAvailable(mActivity)) {
                asyncApp.execute(mActivity.getResources().getString(R.string.APP_SYNC_URL));
            }
            else{
                callback.processFinish(null);
            }
        }catch (Exception ex) {
        }

    }


}
