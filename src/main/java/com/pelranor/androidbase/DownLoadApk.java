/*
 * Downloads an APK from a URL into external storage on a background thread, shows progress in a
 * horizontal dialog, and passes the finished file to the install flow. Download sets the shared
 * static state (URL, derived file name, activity, dialog, flags) on the calling thread and then
 * starts a worker. The worker either resumes a recent partial file with an HTTP Range request or
 * starts over. It calls InstallApk only when the byte count matches the server's length. The
 * dialog's cancel button reaches the worker through bStopDownload, and bIsDownLoading stops a
 * second Download from starting while one runs.
 */
package com.pelranor.androidbase;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.pelranor.androidbase.installapk.CCInstallPermissionSettingActivity;
import com.pelranor.androidbase.installapk.CCShareFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DownLoadApk {
    private static ProgressDialog progressDialog;
    private static Thread threadDownload;
    private static String TAG = "DownLoadApk";
    private static String strDownloadAppName = "";
    private static String strDownloadURL = "";
    /**
     * True from just before the worker starts until the worker reaches an exit path; Download
     * returns at once while it is set.
     */
    private static boolean bIsDownLoading = false;
    /**
     * Set by the dialog's cancel button and checked by the worker before every read; the worker
     * clears it when it stops.
     */
    private static boolean bStopDownload = false;
    /**
     * Kept so InstallApk can reach a context later, so InstallApk relies on Download having run
     * first.
     */
    private static Activity mainActivity;
    public static void Download(String strUrl,String strTitle,Activity activity)
    {
        if (bIsDownLoading == true)
            return;
        Log.v("Unity","DownLoadApk Download:"+strUrl+"|"+strTitle);
        strDownloadURL = strUrl;
        mainActivity = activity;
        // The URL and activity are stored before this check, so an empty URL still replaces them
        // but shows no dialog and starts nothing.
        if (strUrl == null || strUrl.isEmpty())
        {
            Log.v("Unity","获取下载链接失败");
            return;
        }
        // The local file name is everything after the last slash, so a URL ending in
        // /games/app.apk saves as app.apk; a URL with no slash keeps the whole string.
        strDownloadAppName = strDownloadURL.substring(strDownloadURL.lastIndexOf("/")+1);
        progressDialog = new ProgressDialog(mainActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(strTitle);
        progressDialog.setMessage("正在下载"+strDownloadAppName+"，请稍候，完成后会自动跳转到安装界面");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancel raises the stop flag only while the worker is alive; the worker sees it before
        // its next read, so the stop can lag by one blocking read of up to the 10 s read timeout.
        progressDialog.setButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.cancel();
                if (threadDownload != null) {
                    if (threadDownload.isAlive()) {
                        progressDialog.setMessage("正在中止下载,请稍候");
                        bStopDownload = true;
                    }
                }
            }
        });
        progressDialog.show();
        threadDownload = new Thread() {
            @Override
            public void run() {
                try {
                    String urlSD = Environment.getExternalStorageState();
                    if (!urlSD.equals(Environment.MEDIA_MOUNTED))
                    {
                        bIsDownLoading = false;
                        progressDialog.cancel();
                        Log.v("Unity","SD卡无法使用，请确定SD卡可用后重试");
                    }
                    else {
                        // The file is saved at the root of external storage under the derived
                        // name, which lets a later call find and resume the same file.
                        File file = new File(Environment.getExternalStorageDirectory(), strDownloadAppName);
                        long iLocalFileLen = 0;
                        if (file.length() > 0L) {
                            Date dNow = new Date(); // 当前时间
                            Date dCreate = new Date(file.lastModified());
                            // 15 * 60 * 1000 = 900000 ms; a non-empty file modified within the
                            // last 15 minutes counts as a partial download to resume, and an older
                            // one is rewritten from the start.
                            if (dNow.getTime() - dCreate.getTime() <= 15 * 60 * 1000) //本地apk已经存在且未超过15分钟，继续下载
                            {
                                iLocalFileLen = file.length();
                            }
                        }
                        URL url = new URL(strDownloadURL);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(10000);
                        // This first connection only learns the full size; a length of -1
                        // (unknown) or 0 ends the attempt, since neither progress nor completion
                        // could be judged.
                        int iTotalLen = conn.getContentLength();
                        if (iTotalLen <= 0) {
                            bIsDownLoading = false;
                            progressDialog.cancel();
                            Log.v("Unity","更新失败，无法获取安装包大小 ，请检查您的网络稍候再试");
                        } else {
                            int iNeedDownLen = iTotalLen;
                            FileOutputStream fos;
                            InputStream inStream;
                            if(iTotalLen!= iLocalFileLen) {
                                // Here the local length is nonzero and below the total, so a
                                // second connection asks for the rest; e.g. 1200000 bytes on disk
                                // sends "bytes=1200000-" and appends to the file.
                                if (iLocalFileLen <= iTotalLen && iLocalFileLen != 0) {
                                    fos = new FileOutputStream(file, true);
                                    conn.disconnect();
                                    conn = (HttpURLConnection) url.openConnection();
                                    conn.setConnectTimeout(5000);
                                    conn.setReadTimeout(10000);
                                    conn.setRequestProperty("Range", "bytes=" + iLocalFileLen + "-");
                                    iNeedDownLen = conn.getContentLength();
                                    inStream = conn.getInputStream();
                                    // Any code other than 206 means the whole file is coming, so
                                    // the file is reopened for overwrite and the offset drops to
                                    // 0, which keeps the final size check right.
                                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) { //服务器忽略Range返回整个文件，从头写
                                        fos.close();
                                        fos = new FileOutputStream(file, false);
                                        iLocalFileLen = 0;
                                    }
                                } else {
                                    // Reached when nothing recent is on disk or the local file is
                                    // larger than the server's, so the body of the first
                                    // connection overwrites it.
                                    fos = new FileOutputStream(file, false);
                                    inStream = conn.getInputStream();
                                    iLocalFileLen = 0;
                                    iNeedDownLen = iTotalLen;
                                }
                                System.out.println("ready to down iTotalLen " + iTotalLen + " iLocalFileLen " + iLocalFileLen + " iNeedDownLen " + iNeedDownLen);
                                // Progress is counted in thousands of bytes: a 2500000-byte
                                // package gives a max of 2500, and a 1200000-byte resume starts
                                // the bar at 1200.
                                progressDialog.setMax(iTotalLen / 1000);
                                progressDialog.setProgress((int) (iLocalFileLen / 1000));
                                if (inStream == null) {
                                    bIsDownLoading = false;
                                    progressDialog.cancel();
                                    fos.close();
                                    Log.v("Unity","更新失败，无法获取数据请检查您的网络稍候再试");
                                } else {
                                    byte[] buffer = new byte[1024];
                                    int ch = 0;
                                    int iDownloadTotal = 0;
                                    // Reads 1 KB at a time until read returns 0 or less; the
                                    // offset is added back so the bar reflects the whole file, not
                                    // just this session.
                                    while (true) {
                                        if (bStopDownload == true) {
                                            bStopDownload = false;
                                            bIsDownLoading = false;
                                            progressDialog.cancel();
                                            fos.close();
                                            inStream.close();
                                            // The partial file is kept, so calling Download again
                                            // within 15 minutes resumes from it.
                                            return;
                                        }
                                        ch = inStream.read(buffer);
                                        if (ch <= 0)
                                            break;
                                        fos.write(buffer, 0, ch);
                                        iDownloadTotal += ch;
                                        progressDialog.setProgress((int) ((iDownloadTotal + iLocalFileLen) / 1000));
                                    }
                                    inStream.close();
                                    fos.close();
                                    // Installs only when the bytes already present plus the newly
                                    // read bytes equal the length from the first connection; a
                                    // short read from a dropped connection ends with a log
                                    // instead.
                                    if (iDownloadTotal + iLocalFileLen == iTotalLen) {
                                        bIsDownLoading = false;
                                        progressDialog.cancel();
                                        InstallApk(file);
                                    } else {
                                        bIsDownLoading = false;
                                        progressDialog.cancel();
                                        Log.v("Unity","更新失败，请检查您的网络并重试");
                                    }
                                }
                            } else  {
                                // The local file already has the full length, so it is installed
                                // without reading the body.
                                if (iLocalFileLen == iTotalLen)
                                {
                                    bIsDownLoading = false;
                                    progressDialog.cancel();
                                    InstallApk(file);
                                }
                                else{
                                    bIsDownLoading = false;
                                    progressDialog.cancel();
                                    Log.v("Unity","更新失败，请检查您的网络并重试");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bIsDownLoading = false;
                    progressDialog.cancel();
                    Log.v("Unity","DownLoadApk Download:"+strUrl+"|"+strTitle);
                    Log.v("Unity","" + e.getMessage());
                    Log.v("Unity","更新出现异常，请前往浏览器进行下载安装");
                }

            }
        };
        Log.v("Unity","DownLoadApk Download:"+strUrl+"|"+strTitle);
        // Both flags are set before start, so a stop request left over from an earlier cancel
        // cannot end the new download at once, and repeat calls are blocked from here on.
        bStopDownload = false;
        bIsDownLoading = true;
        threadDownload.start();
    }
    /**
     * Converts the file to a Uri through CCShareFileHelper.adaptorUriFromFile and passes it to
     * CCInstallPermissionSettingActivity.ReqInstallApk with the stored activity's application
     * context; Download calls it from the worker thread.
     */
    public static void InstallApk(File file)
    {
        Log.v("installApk", "" + file.getName());
        Uri contentUri = CCShareFileHelper.adaptorUriFromFile(mainActivity.getApplicationContext(), file);
        CCInstallPermissionSettingActivity.ReqInstallApk(mainActivity.getApplicationContext(),contentUri,true);
    }
    public  static void OpenBrowser(Activity activity,String url)
    {
        try{
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            // First targets the com.android.browser package explicitly; if that start throws, for
            // example because the package is absent, the catch repeats the request as a plain
            // ACTION_VIEW intent so the system picks a handler, and an exception there propagates.
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }

    }

}
