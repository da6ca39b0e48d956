/*
 * Downloads the SDK update file named by a GDVersionInfo's update URL into the app's external
 * files directory and reports progress, completion and errors through a GDDownloadCallback.
 * downloadBreakpoint enqueues an asynchronous OkHttp call, and its response callback streams the
 * body to disk on OkHttp's worker thread. onSuccess and onError repost each report through a
 * main-looper handler, so the callback always runs on the UI thread. The target file is truncated
 * before writing, so each call rewrites it from the start.
 */
package com.gd.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gd.sdk.dto.GDVersionInfo;
import com.gd.sdk.util.GDFile;
import com.gd.sdk.util.GDLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GDDownload {

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
     * downloads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpClient client = GDOkhttp.getOkhttp();

    /**
     * Returns at once; results arrive only through gdDownloadCallback. When breakpoint is true a
     * Range header with the value bytes=0 is added.
     */
    public void downloadBreakpoint(final Context context, final GDVersionInfo info, boolean breakpoint, final GDDownloadCallback gdDownloadCallback) {

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(info.getSdkUpdateUrl());
        if (breakpoint) {
            requestBuilder.addHeader("Range", "bytes=0");
        }
        Request request = requestBuilder.build();

        GDOkhttp.getOkhttp().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                onError(call.request().url().toString(), e.getMessage(), info, gdDownloadCallback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // contentLength is -1 when the server declares no length; the progress and
                    // completion checks below handle that case.
                    long fileSize = response.body().contentLength();
                    InputStream is = response.body().byteStream();
                    long downloadfilesize = 0;
                    long allSize = downloadfilesize;
                    File file = new File(context.getExternalFilesDir(null), GDFile.getFileName(info.getSdkUpdateUrl()));
                    RandomAccessFile fos = null;
                    try {
                        fos = new RandomAccessFile(file, "rw");
                        // Truncating to zero discards whatever an earlier call left in the file,
                        // so writing starts at byte 0.
                        fos.setLength(0);
                        fos.seek(0);
                        byte[] buf = new byte[2048];
                        int len = 0;
                        String distanceString = null;
                        // read returns -1 at end of stream, ending the loop; each chunk of up to
                        // 2048 bytes produces one progress report.
                        while ((len = is.read(buf)) > 0) {
                            fos.write(buf, 0, len);
                            downloadfilesize += len;
                            allSize = downloadfilesize;
                            //下载进度(长度未知时为0)
                            double distance = fileSize > 0 ? (double) allSize / fileSize : 0;
                            DecimalFormat decimalFormat = new DecimalFormat("0");
                            // Example: 3072 of 10240 bytes gives 0.3, formatted with pattern 0 as
                            // 30; with no declared length it is 0 on every chunk.
                            distanceString = decimalFormat.format(distance * 100);
                            onSuccess(distanceString, false, file.getAbsolutePath(), info, gdDownloadCallback);
                        }
                        // Done is reported when the byte count equals the declared length or when
                        // no length was declared; a stream that ends short of a known length sends
                        // no done report.
                        if (fileSize < 0 || allSize == fileSize) {
                            GDLog.log("----下载完成-----");
                            onSuccess("100", true, file.getAbsolutePath(), info, gdDownloadCallback);
                        }
                    } catch (IOException e) {
                        // Read or write failures are reported here; the finally block still closes
                        // the file and the response.
                        onError(call.request().url().toString(), e.getMessage(), info, gdDownloadCallback);
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        response.close();
                    }
                } else {
                    // Non-2xx status: the HTTP reason phrase becomes the error message.
                    onError(call.request().url().toString(), response.message(), info, gdDownloadCallback);
                    response.close();
                }
            }
        });
    }


    public interface GDDownloadCallback {
        void onDownload(String progress, boolean isDone, String filePath, GDVersionInfo info);

        void onDownloadError(String url, String msg, GDVersionInfo info);
    }

    /**
     * A null callback drops the report; arguments are captured final for the posted runnable.
     */
    public void onSuccess(final String progress, final boolean isDone, final String filePath, final GDVersionInfo info, final GDDownloadCallback gdDownloadCallback) {
        if (gdDownloadCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gdDownloadCallback.onDownload(progress, isDone, filePath, info);
                }
            });
        }
    }

    public void onError(final String url, final String msg, final GDVersionInfo info, final GDDownloadCallback gdDownloadCallback) {
        if (gdDownloadCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    gdDownloadCallback.onDownloadError(url, msg, info);
                }
            });
        }
    }
}
