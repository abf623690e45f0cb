/*
 * Defines the single callback that background tasks such as SyncRequest and DownloadFile call on
 * the UI thread with their result object.
 */
package com.Interfaces;

public interface ProcessEndResponse {
    public void processFinish(Object result);
}
