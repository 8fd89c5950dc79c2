/*
 * Starts with a non-cancellable prompt. Choosing download opens a non-cancellable horizontal
 * progress dialog and streams the package from downloadLink on a new thread. Progress and the
 * outcome go back to the main thread through handler: success opens the saved file with a
 * package-archive view intent, failure dismisses the dialog and shows a toast. Choosing later
 * calls huodongqureest on the home fragment when one was given.
 */
package com.bridarix.app.util.shengji;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bridarix.app.ui.fragment.HomeFragment;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The update dialog: updating downloads the new package into the phone's storage with a progress
 * dialog and hands it to the system installer; declining goes on to the home promotions.
 */
public class UpdateManager {
    private final Context mContext;
    private final HomeFragment homeFragment;
    private final String downloadLink;
    /**
     * Bound to the main looper so the download thread can update and dismiss the dialog, which
     * must be touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by showDownloadDialog before the download thread starts, so every runnable the thread
     * posts finds it.
     */
    private ProgressDialog progressDialog;

    public UpdateManager(Context context, HomeFragment homeFragment, String downloadLink) {
        this.mContext = context;
        this.homeFragment = homeFragment;
        this.downloadLink = downloadLink;
    }

    public void checkUpdateInfo() {
        new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("有最新的软件包哦，亲快下载吧~")
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (homeFragment != null) {
                            homeFragment.huodongqureest();
                        }
                    }
                }).setCancelable(false).show();
    }

    private void showDownloadDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("软件版本更新");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        try {
            // execute blocks, which is why download runs on its own thread; a non-2xx status is
            // thrown as an exception so it takes the failure path.
            Response response = new OkHttpClient().newCall(new Request.Builder().url(downloadLink).build()).execute();
            if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
            File dir = new File(Environment.getExternalStorageDirectory(), "bridarix");
            dir.mkdirs();
            // The file is named after the link's last path segment and placed in the bridarix
            // folder of external storage.
            final File apk = new File(dir, Uri.parse(downloadLink).getLastPathSegment());
            long length = response.body().contentLength(), count = 0;
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                count += n;
                // Percent of the declared length; e.g. 3,000,000 of 12,000,000 bytes gives 25.
                // With no declared length (contentLength -1) the bar stays at 0.
                final int progress = length > 0 ? (int) (count * 100 / length) : 0;
                // progress is a fresh final value for each chunk, so each posted update carries
                // the percentage of its own moment.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.setProgress(progress);
                    }
                });
            }
            out.close();
            in.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    // NEW_TASK lets the installer start from a context that may not be an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        } catch (final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
