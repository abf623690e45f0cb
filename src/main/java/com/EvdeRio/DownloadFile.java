/*
 * Downloads a URL into a folder under external storage on a background thread and shows the byte
 * count in a dialog's progress bar and text. Params are the URL, a folder suffix added to
 * "Download", and a file name. Both the folder and the file are checked to lie inside their parent
 * before anything is written. When it finishes, it shows a saved message and calls the delegate,
 * or it hides the dialog and shows the error.
 */
package com.EvdeRio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Interfaces.ProcessEndResponse;
import com.Utilities.Utility;
import com.priviren.kantipur.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadFile extends AsyncTask<Object,Object,Object> {

    /**
     * The activity runs the progress updates on its UI thread and hosts the result dialogs.
     */
    final Activity mActivity;
    Dialog dialog;
    String SavedPath;
    public ProcessEndResponse delegate = null;
    TextView cur_val;
    ProgressBar pb;
    /**
     * Both sizes are written on the background thread and read by the UI runnables posted below,
     * so each update shows the latest totals.
     */
    float totalSize = 0, downloadedSize = 0;

    public DownloadFile(Activity mActivity, Dialog dialog, ProcessEndResponse pLink) {
        this.mActivity = mActivity;
        this.dialog = dialog;
        // Looks up the progress views from the given dialog, so that dialog must already contain
        // these ids when the task is built.
        cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
        pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        delegate = pLink;
    }

    @Override
    protected Object doInBackground(final Object... params) {
        File storageRoot = Environment.getExternalStorageDirectory();
        // The suffix is joined straight onto "Download". For example, "/epaper" gives
        // Download/epaper under the storage root.
        File downloadFolder = new File(storageRoot, "Download" + params[1].toString());
        try {
            // The folder is created only after it proves to lie under the storage root. A failed
            // check or an IOException ends the task with null.
            if (!isInside(storageRoot, downloadFolder)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        if (!downloadFolder.exists()) {
            downloadFolder.mkdirs();
        }
        File file = null;
        FileOutputStream fileOutput = null;
        HttpURLConnection urlConnection = null;
        try {
            // With folder "/epaper" and name "a.pdf", this is Download/epaper/a.pdf. A name such
            // as "../x" resolves outside the folder and is rejected.
            file = new File(Environment.getExternalStorageDirectory(), "Download"+ params[1].toString() + "/" + params[2].toString());
            if (!isInside(downloadFolder, file)) {
                throw new IOException("Invalid file name");
            }
            // This relative path is what the success message shows after a leading "/".
            SavedPath="Download"+ params[1].toString() + "/" + params[2].toString();

            URL url2 = new URL(params[0].toString());
            urlConnection = (HttpURLConnection) url2.openConnection();
            urlConnection.setRequestProperty("Content-length", "0");
            urlConnection.setUseCaches(false);
            urlConnection.setAllowUserInteraction(false);
            // Redirects are not followed, so the body read below is whatever this first response
            // returns.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setConnectTimeout(50000);
            urlConnection.setReadTimeout(50000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            fileOutput = new FileOutputStream(file);

            InputStream inputStream = urlConnection.getInputStream();
            // getContentLength returns -1 when the server sends no length. The bar then stays empty
            // and the text shows only the downloaded size.
            totalSize = urlConnection.getContentLength();

            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    pb.setMax((int) totalSize);
                }
            });

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // The loop stops when read returns -1 at end of stream. Each chunk of up to 1024 bytes
            // is written before the counters move.
            while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;

                mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        pb.setProgress((int) downloadedSize);
                        // 512 KB of a 2 MB file gives 524288 / 2097152 × 100 = 25, shown as "0.50
                        // mb of 2.00 mb (25%)".
                        float per = ((float)downloadedSize/totalSize) * 100;
                        String cur_val2 = totalSize < 0 ? String.format("Downloaded %.2f mb", downloadedSize/(1024*1024.0f)) : String.format("Downloaded %.2f mb of %.2f mb (%d%%)", downloadedSize/(1024*1024.0f), totalSize/(1024*1024.0f), (int)per);
                        cur_val.setText(cur_val2);
                    }
                });
            }
            inputStream.close();
            fileOutput.close();
        } catch (final MalformedURLException e) {
            return e;
        } catch (final IOException e) {
            System.out.println(e);
            // A failed download leaves no partial file behind.
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (IOException ignored) {
                }
                file.delete();
            }
            return e;
        } catch (final Exception e) {
            return e;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // A failed download returns its exception. Otherwise null is returned.
        return null;
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The base gets a
     * trailing separator, so /sd/Download2 does not count as inside /sd/Download.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    @Override
    protected void onPostExecute(Object res) {
        // The download outcome picks the branch. After a failure its error is shown and the
        // delegate is never called.
        if (!(res instanceof Exception)) {
            cur_val.setText("Finishing...");
            // A one-second timer keeps "Finishing..." on screen before the dialog is hidden and
            // the saved-path alert appears.
            new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    dialog.hide();
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    View view = inflater.inflate(R.layout.no_network, null);
                    ((TextView) view.findViewById(R.id.txtDescription)).setText("Epaper successfully saved at /" + SavedPath + "\n");
                    final Button button = (Button) view.findViewById(R.id.btnRetry);
                    button.setText("Ok");
                    builder.setView(view);
                    builder.setCancelable(false);
                    final AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.cancel();
                        }
                    });
                    alert.show();
                }
            }.start();
            // The delegate runs at once with the result, before the timer above fires. Any
            // non-exception result, null included, comes here.
            delegate.processFinish(res);
        } else {
            dialog.hide();
            Utility.showAlert(mActivity, ((Exception) res).getMessage());
        }
    }
}
