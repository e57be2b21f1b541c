/*
 * Downloads one URL to a file on a background thread and reports back through a Handler. run opens
 * the connection, creates the target directory, copies the body in reads of up to 1024 bytes, and
 * posts one DOWNLOADING message per chunk, then one SUCCESS, CANCEL or FAIL message. The Handler
 * turns those messages into DownloadFileListener calls on the thread whose Looper it is bound to.
 * The volatile cancel flag is the only field written from outside while run executes.
 */
package com.ixsavik.junlan.net;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread
{
    private String urlString;
    private String fileDir;
    private DownloadFileListener downloadFileListener;
    /**
     * cancelDownload writes this from another thread and the copy loop reads it, so volatile makes
     * the write visible. The loop checks it only between reads, so a read that is already blocked
     * finishes first.
     */
    private volatile boolean cancle = false;

    /**
     * Message codes shared by run and the handler's switch; each posted message carries one of
     * them in what.
     */
    private static final int DOWNLOADING = 0;
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private static final int CANCEL = 3;

    public DownloadThread(String urlString, String dir, DownloadFileListener downloadFileListener)
    {
        super();
        this.urlString = urlString;
        this.fileDir = dir;
        this.downloadFileListener = downloadFileListener;
    }

    public void cancelDownload(boolean isCancle)
    {
        this.cancle = isCancle;
    }

    @Override
    public void run()
    {
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.connect();

            // getContentLength returns -1 when the server sends no length. The value is passed to
            // the progress messages unchanged, and the handler then reports no progress.
            int totalLen = httpURLConnection.getContentLength();

            File file = new File(fileDir);
            if (!file.exists() || !file.isDirectory())
            {
                // mkdirs also creates missing parent directories. Its result is not checked, so a
                // directory that cannot be made shows up as an exception from FileOutputStream and
                // then a FAIL message.
                file.mkdirs();
            }

            // Takes everything after the last slash, so a URL ending in /files/app.apk gives
            // app.apk. The path is joined by plain concatenation, so fileDir must end with a
            // separator.
            String filename = urlString.substring(urlString.lastIndexOf("/") + 1);
            FileOutputStream fileOutputStream = new FileOutputStream(fileDir + filename);

            int len;
            int readLen = 0;
            byte[] buff = new byte[1024];
            InputStream is = httpURLConnection.getInputStream();
            while (!cancle)
            {
                len = is.read(buff);

                readLen += len;

                // read returns -1 at end of stream. The file is closed and its full path is posted
                // as SUCCESS, and the return skips the CANCEL step below.
                if (len < 0)
                {
                    fileOutputStream.close();
                    Message msg = handler.obtainMessage();
                    msg.obj = fileDir + filename;
                    msg.what = SUCCESS;
                    msg.sendToTarget();
                    return;
                }

                fileOutputStream.write(buff, 0, len);

                // arg1 is the running byte count and arg2 the total. For example, 512 of 2048
                // bytes gives a progress of 0.25 in the handler.
                Message msg = handler.obtainMessage();
                msg.what = DOWNLOADING;
                msg.arg1 = readLen;
                msg.arg2 = totalLen;
                msg.sendToTarget();
            }

            // Reached only after the flag is set. The path is sent with CANCEL so the handler can
            // remove the partial file.
            fileOutputStream.close();
            Message msg = handler.obtainMessage();
            msg.obj = fileDir + filename;
            msg.what = CANCEL;
            msg.sendToTarget();

        } catch (Exception e)
        {
            e.printStackTrace();
            // Any exception from connecting, opening the file, reading or writing ends the
            // download here, and the exception object is the payload that onFail receives.
            Message msg = handler.obtainMessage();
            msg.obj = e;
            msg.what = FAIL;
            msg.sendToTarget();
        }
    }


    public interface DownloadFileListener
    {
        void onProgress(float progress);

        void onSuccess(String filePath);

        void onFail(Exception e);

        void onCancel();
    }

    /**
     * Created by the no-argument constructor while a DownloadThread is being constructed, so it
     * binds to the constructing thread's Looper. That thread must have a Looper.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case DOWNLOADING:
                    if (downloadFileListener != null && msg.arg2 > 0)
                    {
                        downloadFileListener.onProgress(msg.arg1 / (float) msg.arg2);
                    }
                    break;
                case SUCCESS:
                    if (downloadFileListener != null)
                    {
                        downloadFileListener.onSuccess((String) msg.obj);
                    }
                    break;
                case FAIL:
                    if (downloadFileListener != null)
                    {
                        downloadFileListener.onFail((Exception) msg.obj);
                    }
                    break;
                case CANCEL:
                    if (downloadFileListener != null)
                    {
                        // The partial file is removed. This runs only when a listener is set.
                        File file = new File((String) msg.obj);
                        file.delete();
                        downloadFileListener.onCancel();
                    }
            }
        }
    };

}
