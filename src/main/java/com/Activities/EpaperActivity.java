package com.Activities;

import android.app.Dialog;
import android.os.Bundle;

import com.EvdeRio.BaseActivity;
import com.EvdeRio.DownloadFile;
import com.Interfaces.ProcessEndResponse;
import com.priviren.kantipur.R;

/**
 * An e-paper edition opened from its cover. Besides the pages, which BaseActivity builds from the
 * view_type extra, it downloads the edition's PDF when pdf_url is given.
 */
public class EpaperActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pdfUrl = getIntent().getStringExtra("pdf_url");
        if (pdfUrl != null && !pdfUrl.isEmpty()) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.epaper_download);
            dialog.setCancelable(false);
            dialog.show();
            new DownloadFile(this, dialog, new ProcessEndResponse() {
                @Override
                public void processFinish(Object result) {
                }
            }).execute(pdfUrl, getIntent().getStringExtra("download_file_folder"), getIntent().getStringExtra("download_file_name"));
        }
    }
}
