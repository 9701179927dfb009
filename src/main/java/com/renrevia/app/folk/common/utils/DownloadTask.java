/*
 * Runs one HTTP download on the AsyncTask background thread, streaming the body to mSavePath in 8
 * KiB chunks and publishing whole percentages to the UI thread. The setters must be called before
 * execute(), since doInBackground reads the URL and path while onProgressUpdate and onPostExecute
 * read the views and dialog. On success onPostExecute closes the dialog and hands the file to
 * ApkUtils.installApk; on failure it shows the message stored in mError.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the upgrade APK to the save path while a progress bar and a percentage follow it,
 * then closes the progress dialog and starts the installer. setCancel(true) stops it.
 */
public class DownloadTask extends AsyncTask<Void, Integer, String> {

    private static final String TAG = "DownloadTask";

    private final Context mContext;
    private final String mUrl;
    private String mSavePath;
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    private Dialog mDialog;
    /**
     * Volatile because setCancel writes it on the UI thread while the read loop polls it on the
     * background thread.
     */
    private volatile boolean mCancel;
    /**
     * Written only on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private String mError;

    public DownloadTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public void setSavePath(String savePath) {
        mSavePath = savePath;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    public void setProgressView(TextView progressView) {
        mProgressView = progressView;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
        if (cancel) {
            // cancel(false) does not interrupt a blocked read, so the loop stops through mCancel
            // at the next chunk; after cancel() AsyncTask calls onCancelled instead of
            // onPostExecute, so this task does not close the dialog in that case.
            cancel(false);
        }
    }

    @Override
    protected String doInBackground(Void... voids) {
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mSavePath)) {
            mError = "下载地址无效";
            return null;
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;
        File target = new File(mSavePath);
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // Asking for an uncompressed body keeps getContentLength equal to the number of bytes
            // read, so the percentage can reach 100.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                mError = "下载失败(" + conn.getResponseCode() + ")";
                return null;
            }
            // This is -1 when the server sends no length; progress is then never published, though
            // the file still downloads.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while (!mCancel && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // Example: 1,500,000 of 3,000,000 bytes gives 50; the multiplication stays in
                    // long, so large files do not overflow.
                    int percent = (int) (done * 100 / total);
                    // Publishing only on a change caps UI updates at 101, whatever the file size.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            out.flush();
            if (mCancel) {
                // A cancelled download leaves no partial file behind.
                target.delete();
                return null;
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "download " + mUrl + ": " + e.getMessage());
            mError = "下载失败，请检查网络";
            return null;
        } finally {
            IOUtils.close(in);
            IOUtils.close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int percent = values[0];
        if (mProgressBar != null) {
            mProgressBar.setProgress(percent);
        }
        if (mProgressView != null) {
            mProgressView.setText(percent + "%");
        }
    }

    @Override
    protected void onPostExecute(String path) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (path != null) {
            ApkUtils.installApk(mContext, new File(path));
        } else if (!mCancel && mError != null) {
            MyToastUtils.showToast(mError);
        }
    }
}
