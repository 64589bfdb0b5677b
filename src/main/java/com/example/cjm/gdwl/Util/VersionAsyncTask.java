/*
 * Downloads a file over HTTP on a background thread and streams it to a local path, reporting
 * bytes received to a ProgressBar. Afterwards, on the main thread, it either opens the file in the
 * package installer or deletes it and shows a failure toast. doInBackground returns whether the
 * whole body was written. onProgressUpdate and onPostExecute then use the path and context given
 * to the constructor.
 */
package com.example.cjm.gdwl.Util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包到指定路径，显示进度，完成后打开安装界面
 */
public class VersionAsyncTask extends AsyncTask<URL, Integer, Boolean> {
    /**
     * Fallback address, used only when execute() is called without a non-null URL argument.
     */
    private URL url;
    private String path;
    private ProgressBar progressBar;
    private Context context;

    public VersionAsyncTask(URL url, String path, ProgressBar progressBar, Context context) {
        this.url = url;
        this.path = path;
        this.progressBar = progressBar;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(URL... urls) {
        URL target = (urls != null && urls.length > 0 && urls[0] != null) ? urls[0] : url;
        if (target == null) {
            return false;
        }
        // Creates missing parent directories so FileOutputStream can open the path; if that fails,
        // it shows up as an IOException when the file is opened.
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) target.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any final status other than 200 ends the task with false, so onPostExecute deletes
            // the file and toasts the failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Is -1 when the server sends no length; onProgressUpdate then leaves the bar's max
            // unchanged and only moves the progress.
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            int loaded = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                loaded += len;
                // Publishes cumulative bytes and the total, e.g. after two full 8192-byte reads of
                // a 100000-byte body the bar shows 16384 of 100000.
                publishProgress(loaded, total);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            Log.e("download", e.toString());
            return false;
        } finally {
            // Streams are closed before the connection is disconnected; a close failure is only
            // printed and does not change the returned result.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[1] > 0 && progressBar.getMax() != values[1]) {
            progressBar.setMax(values[1]);
        }
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The APK MIME type routes the file to the package installer; NEW_TASK lets the start
            // work from a non-Activity context.
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException e) {
                Log.e("download", e.toString());
                Toast.makeText(context, "无法打开安装包", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Removes any partial file so a failed download does not leave a truncated package at
            // the path.
            new File(path).delete();
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
