/*
 * Gates an action on connectivity. When online, it calls callback.endProcess() if returnable is
 * set, or callback.processFinish(object) otherwise. When offline, it shows the no_network dialog,
 * whose Retry button opens a non-cancelable reconnecting dialog that counts down five seconds
 * while polling the connection. After that it either makes the same callback choice or calls
 * CheckConnection again, which shows the no-network dialog anew. The retry cycle repeats only as
 * often as the user taps Retry.
 */
package com.Utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Interfaces.NetworkCheck;
import com.priviren.kantipur.R;

public class NetworkConnection {
    public static void CheckConnection(final Activity mActivity,final String title,final String Message,final NetworkCheck callback, final Object object, final boolean returnable) {
        // If anything throws while this method runs, the exception is swallowed and neither
        // callback method is called.
        try {
            if (Utility.isNetworkAvailable(mActivity)) {
                if(returnable){
                    callback.endProcess();
                }else {
                    callback.processFinish(object);
                }
            } else {

                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
                LayoutInflater inflater = mActivity.getLayoutInflater();

                final View dialogView = inflater.inflate(R.layout.no_network, null);
                mBuilder.setView(dialogView);
                final AlertDialog alert = mBuilder.create();
                // On the splash screen, neither the back key nor touching outside dismisses the dialog.
                if("SplashScreenActivity".equals(mActivity.getClass().getSimpleName())){
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                }
                Button btnRetryNow = (Button) dialogView.findViewById(R.id.btnRetry);


                btnRetryNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing the first dialog beforehand leaves only the countdown dialog on
                        // screen.
                        alert.cancel();

                        android.support.v7.app.AlertDialog.Builder mBuilderDialog = new android.support.v7.app.AlertDialog.Builder(mActivity);
                        LayoutInflater inflaterReconnecting = mActivity.getLayoutInflater();

                        final View dialogViewReconnectingDialog = inflaterReconnecting.inflate(R.layout.reconnecting, null);
                        final TextView remaininTimerView = (TextView) dialogViewReconnectingDialog.findViewById(R.id.txtTimer);
                        mBuilderDialog.setView(dialogViewReconnectingDialog);
                        mBuilderDialog.setCancelable(false);
                        final android.support.v7.app.AlertDialog dialog = mBuilderDialog.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                        dialog.show();
                        // Ticks every second for up to five seconds; the shown count is whole
                        // seconds left, so 4999 ms reads as 4.
                        new CountDownTimer(5000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                remaininTimerView.setText("Please wait...(" + millisUntilFinished / 1000 + ")");
                                if(Utility.isNetworkAvailable(mActivity)) {
                                    // cancel stops further ticks but does not call onFinish
                                    // itself, so onFinish is called directly to end early once the
                                    // connection is back.
                                    this.cancel();
                                    this.onFinish();
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Skips dismissing when the activity is already finishing.
                                if (!(mActivity).isFinishing()) {
                                    dialog.dismiss();
                                }
                                if(Utility.isNetworkAvailable(mActivity)){
                                    if(returnable){
                                        callback.endProcess();
                                    }else {
                                        // After a retry, an exception from processFinish closes
                                        // the activity instead of being swallowed.
                                        try {
                                            callback.processFinish(object);
                                        }catch (Exception ex){
                                            mActivity.finish();
                                        }
                                    }
                                }else{
                                    // Still offline: start over, which shows a fresh no-network
                                    // dialog and waits for another Retry tap.
                                    CheckConnection(mActivity,title,Message,callback, object,returnable);
                                }


                            }
                        }.start();
                    }
                });
                alert.show();
            }
        } catch (Exception ex) {
        }
    }

}
