/*
 * Downloads a file from an http or https URL into the first downloads directory returned by
 * Utils.getExternalFilesDirs, naming it by the MD5 hex of the URL plus the URL's extension.
 * download checks the URL, the directory and the free space, and returns an existing target larger
 * than 128 KB at once. Otherwise it cancels any running call and enqueues a new OkHttp request,
 * whose response is streamed into a ".tmp" file and renamed on completion. Progress, success,
 * errors and cancels are posted through DownloadHandler on the main looper, which passes them to
 * the listener set at delivery time.
 */
package com.garmetor.wristband2.dfu;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;

import com.garmetor.wristband2.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FirmwareDownloader {


    /**
     * Codes passed to DownloadListener.onError.
     */
    public static final int ERROR_INVALID_URL = 1001;
    public static final int ERROR_NO_DIR = 1002;
    public static final int ERROR_DIR_CREATE = 1003;
    public static final int ERROR_NETWORK = 1004;
    public static final int ERROR_LOW_SPACE = 1005;
    public static final int ERROR_DOWNLOAD_FAILED = 1006;

    private final Context context;
    private final DownloadHandler handler;

    /**
     * Free space in MB that download requires before it will start, compared against
     * availableSpaceMb.
     */
    private int minSpaceMb = 20;

    private DownloadListener listener;

    /**
     * Volatile so a call stored by startDownload on one thread is seen by cancelDownload on
     * another.
     */
    private volatile Call call;

    public FirmwareDownloader(Context context) {
        // Holding the application context keeps no shorter-lived context reachable through this
        // object.
        this.context = context.getApplicationContext();
        // Using the main looper makes every listener callback run on the main thread, even though
        // OkHttp reports on its own threads.
        this.handler = new DownloadHandler(Looper.getMainLooper(), this);
    }

    /**
     * Returns 0 when StatFs cannot be built, so download then reports ERROR_LOW_SPACE for any
     * positive minimum.
     */
    static double availableSpaceMb(File dir) {

        StatFs stat = null;
        try {
            stat = new StatFs(dir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (stat == null) {
            return 0d;
        }

        // Example: 1,000,000 free blocks of 4096 bytes are 4,096,000,000 bytes, divided twice by
        // 1024 giving about 3906.25 MB.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / 1024F / 1024F;
    }

    /**
     * Example: for ".../fw/app.bin" the last path segment is "app.bin", the extension ".bin", and
     * the name md5(url) + ".bin". A segment with no dot gives no extension, and a URL with no
     * slash uses the whole URL as the segment.
     */
    private String buildFileName(String url) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can't be empty");
        }

        String suffix = url.substring(url.lastIndexOf("/") + 1, url.length());
        int index = suffix.lastIndexOf(".");
        String typeStr = index == -1 ? "" : suffix.substring(index, suffix.length());

        return md5(url) + typeStr;
    }

    /**
     * The request runs asynchronously, and both callbacks report back only through handler
     * messages.
     */
    private void startDownload(String url, final String targetPath) {

        Request request = new Request.Builder().url(url).build();
        call = new OkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // cancelDownload makes OkHttp fail the call, so the cancelled state is checked to
                // report a cancel instead of a network error.
                if (call.isCanceled()) {
                    handler.sendCancel();
                } else {
                    handler.sendError(ERROR_NETWORK);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                ResponseBody body = response.body();
                // An unsuccessful response is closed here because the finally block below only
                // closes the streams of a successful one.
                if (!response.isSuccessful()) {
                    response.close();
                    handler.sendError(ERROR_DOWNLOAD_FAILED);
                    return;
                }
                if (body == null) {
                    handler.sendError(ERROR_DOWNLOAD_FAILED);
                    return;
                }

                InputStream is = null;
                byte[] buf = new byte[1024];
                int len;
                FileOutputStream fos = null;

                try {
                    is = body.byteStream();
                    // Writing to a ".tmp" path keeps partial data away from the target name, which
                    // download treats as an already finished file.
                    File tmpFile = new File(targetPath + ".tmp");

                    long total = body.contentLength();
                    long downloaded = 0;
                    fos = new FileOutputStream(tmpFile);
                    while ((len = is.read(buf)) != -1) {
                        downloaded += len;
                        // Example: 512 KB of 2048 KB gives 25. An unknown length makes
                        // contentLength return -1, so the ratio turns negative and -1 is sent
                        // instead. One progress message is sent per buffer read.
                        int progress = (int) (downloaded / (float) total * 100f);
                        if (progress < 0) {
                            handler.sendProgress(-1);
                        } else {
                            handler.sendProgress(progress);
                        }
                        fos.write(buf, 0, len);
                    }

                    // Only a successful rename reports success, with the final path rather than
                    // the temporary one.
                    if (tmpFile.renameTo(new File(targetPath))) {
                        handler.sendSuccess(targetPath);
                    } else {
                        handler.sendError(ERROR_DOWNLOAD_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    // A cancelled call means the download was cancelled
                    if (call.isCanceled()) {
                        // Cancelling while the body is being read makes the read throw, so the
                        // exception ends up here.
                        handler.sendCancel();
                    } else {
                        handler.sendError(ERROR_DOWNLOAD_FAILED);
                    }
                } finally {

                    try {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Produces 32 lowercase hex digits, two per digest byte. Example: byte -1 becomes 255 and is
     * written as "ff", and byte 10 is padded to "0a". If MD5 is unavailable, the source string
     * itself is returned.
     */
    static String md5(String src) {
        StringBuilder builder = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(src.getBytes());
            byte[] bytes = digest.digest();
            for (byte b : bytes) {
                int v = b;
                if (v < 0) v = v + 256;
                if (v < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(v));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return src;
        }
    }

    /**
     * The cancelled call later surfaces as onCancel through the isCanceled checks in the
     * callbacks.
     */
    public void cancelDownload() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void setMinSpaceMb(int minSpaceMb) {
        this.minSpaceMb = minSpaceMb;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * With the listener cleared first, the handler drops the cancel message that the aborted call
     * produces later.
     */
    public void reset() {
        listener = null;
        cancelDownload();
    }

    public void download(String url) {

        // The "http" prefix test also covers "https", so any URL starting with "http" passes.
        if (TextUtils.isEmpty(url)
                || (!url.startsWith("http") && !url.startsWith("https"))) {
            handler.sendError(ERROR_INVALID_URL);
            return;
        }

        File[] allDirs = Utils.getExternalFilesDirs(context, Environment.DIRECTORY_DOWNLOADS);
        // Only the first directory is used. A missing array entry is reported as ERROR_NO_DIR.
        if (allDirs.length > 0 && allDirs[0] != null) {

            //check dir
            File dir = allDirs[0];
            // An existing directory is used as it is, and mkdirs is tried only when the directory
            // is absent.
            if (!dir.exists() && !dir.mkdirs()) {
                handler.sendError(ERROR_DIR_CREATE);
                return;
            }

            if (availableSpaceMb(dir) < minSpaceMb) {
                handler.sendError(ERROR_LOW_SPACE);
                return;
            }

            // Reuse an already downloaded file larger than 128 KB
            File target = new File(dir, buildFileName(url));
            // The threshold is 131072 bytes. A smaller file with the same name is downloaded
            // again.
            if (target.exists() && target.length() > 128 * 1024) {
                handler.sendSuccess(target.getAbsolutePath());
                return;
            }

            // Cancelling first keeps at most one call running. The replaced call then reports a
            // cancel of its own.
            cancelDownload();
            startDownload(url, target.getAbsolutePath());

        } else {
            handler.sendError(ERROR_NO_DIR);
        }
    }

    /**
     * Callbacks arrive on the main thread. onProgress receives a percentage, or -1 while the total
     * size is unknown.
     */
    public static interface DownloadListener {

        void onProgress(int progress);

        void onSuccess(String dst);

        void onError(int error);

        void onCancel();
    }

    /**
     * Lets a caller implement only the callbacks it needs by overriding them.
     */
    public static class NoOpDownloadListener implements DownloadListener {

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(String dst) {

        }

        @Override
        public void onError(int error) {

        }

        @Override
        public void onCancel() {

        }
    }

    /**
     * Moves results from OkHttp threads to the looper given in the constructor, carrying error and
     * progress in arg1 and the path in obj.
     */
    private static class DownloadHandler extends Handler {

        static final int MSG_PROGRESS = 1;
        static final int MSG_SUCCESS = 2;
        static final int MSG_ERROR = 3;
        static final int MSG_CANCEL = 4;

        /**
         * A weak reference lets the downloader be collected while messages are still queued.
         */
        private final WeakReference<FirmwareDownloader> ownerRef;

        private DownloadHandler(Looper looper, FirmwareDownloader owner) {
            super(looper);
            this.ownerRef = new WeakReference<>(owner);
        }

        private void sendCancel() {
            sendEmptyMessage(MSG_CANCEL);
        }

        private void sendError(int error) {
            Message message = obtainMessage(MSG_ERROR);
            message.arg1 = error;
            message.sendToTarget();
        }

        private void sendSuccess(String dst) {
            Message message = obtainMessage(MSG_SUCCESS);
            message.obj = dst;
            message.sendToTarget();
        }

        private void sendProgress(int progress) {
            Message message = obtainMessage(MSG_PROGRESS);
            message.arg1 = progress;
            message.sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            FirmwareDownloader owner = ownerRef.get();
            // Messages are dropped when the owner is gone or no listener is set, which is how
            // reset silences pending results.
            if (owner == null || owner.listener == null) return;

            switch (msg.what) {
                case MSG_PROGRESS:
                    owner.listener.onProgress(msg.arg1);
                    break;
                case MSG_SUCCESS:
                    owner.listener.onSuccess((String) msg.obj);
                    break;
                case MSG_ERROR:
                    owner.listener.onError(msg.arg1);
                    break;
                case MSG_CANCEL:
                    owner.listener.onCancel();
                    break;
            }
        }
    }
}
