/*
 * Downloads one URL into a local file while a dialog shows progress, and can hand the download to
 * DownloadTaotuService to continue in the background. The constructor sends the service a "stop"
 * request and then runs AsynDownloadFileTask. Its onPreExecute builds the dialog and its buttons,
 * doInBackground starts FileDownloadThread workers and polls them once a second, and onPostExecute
 * reports the result through handler. The flags stop and paused are shared between the UI thread
 * (button and dismiss listeners) and the background polling loop. Setting stop ends the polling,
 * pauses the workers and suppresses the final toast.
 */
package com.allebex.xiuren.task;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allebex.xiuren.R;
import com.allebex.xiuren.service.DownloadTaotuService;
import com.allebex.xiuren.view.CustomDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask {

    /**
     * Static, so every DownloadTask instance shares it; it holds the last percent computed by the
     * polling loop.
     */
    public static int progress = 0;
    private int downloadedSize = 0;
    private int fileSize = 0;
    private String fileUrl;
    private String filename;
    /**
     * With one worker the range loops below run once, and the pause button only ever touches
     * fds[0].
     */
    private int threadNum = 1;
    private FileDownloadThread fds[];
    private boolean paused = false;
    /**
     * Set by the background button or by any dismissal of the dialog; read by the polling loop and
     * by onPostExecute.
     */
    private boolean stop = false;
    private boolean finished = false;
    private File file = null;
    private ProgressBar mProgressBar;
    private TextView mProgressPercent;
    private String mUrl;
    private Context mContext;
    private CustomDialog.Builder builder;
    private Button btPause;
    private CustomDialog progressBarDialog;

    /**
     * Message codes handled by handler.
     */
    private static final int DOWN_ERROR = 1;
    private static final int DOWN_SUCCESS = 0;

    public DownloadTask(Context context, String url, String file) {
        this.mContext = context;
        //下载地址
        this.mUrl = url;

        // Sends DownloadTaotuService an intent whose url extra is the literal "stop" before this
        // download begins.
        Intent intent = new Intent(mContext, DownloadTaotuService.class);
        intent.putExtra("url", "stop");
        mContext.startService(intent);

        AsynDownloadFileTask asynDownloadFileTask = new AsynDownloadFileTask();
        // params[0] is the URL and params[1] the file name; onPreExecute runs on the calling
        // thread and builds a dialog, so the constructor must be called on the UI thread.
        asynDownloadFileTask.execute(mUrl, file);
    }

    /**
     * Only sets the flag; unlike the pause button, it does not pause any worker thread.
     */
    public void pause() {
        this.paused = true;
    }

    public void continued() {
        this.paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * 异步下载工具类
     */
    class AsynDownloadFileTask extends AsyncTask<String, Integer, File> {

        @Override
        protected File doInBackground(String... params) {
            // 初始化一个FileDownloadThread的数组对象
            fileUrl = params[0];
            filename = params[1];
            // One slot per worker; the pause button later replaces fds[0] with a new worker.
            fds = new FileDownloadThread[threadNum];
            try {
                // 访问网络资源
                URL url = new URL(fileUrl);
                // 在建立一个链接，访问网络资源
                URLConnection conn = url.openConnection();
                // 获取文件的大小
                fileSize = conn.getContentLength();
                // getContentLength returns -1 when the server gives no length, which falls to the
                // error branch below.
                if (fileSize >= 0) {
                    // 根据资源大小分割
                    int blockSize = fileSize / threadNum;
                    // 余数
                    int downloadSizeMore = (fileSize % threadNum);
                    // With mounted external storage the file goes under XiurenForAndroid/taotu
                    // there, creating the directory if needed; otherwise the bare file name is
                    // used as a relative path.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        String path = Environment.getExternalStorageDirectory()
                                + "/XiurenForAndroid/taotu";
                        File pathFile = new File(path);
                        if (!pathFile.exists()) {
                            pathFile.mkdirs();
                        }
                        file = new File(pathFile, filename);
                    } else {
                        file = new File(filename);
                    }

                    FileDownloadThread fdt = null;
                    // 分割成threadNum下载
                    for (int i = 0; i < threadNum; i++) {
                        // 开始位置
                        long startPos = blockSize * (i);
                        // 结束位置
                        long endPos = blockSize * (i + 1) - 1;
                        fdt = new FileDownloadThread(url, file, startPos,
                                endPos);
                        fdt.setName("Thread" + i);
                        fdt.start();
                        fds[i] = fdt;
                    }
                    // 判断是否下载完成
                    while (!finished && !stop) {
                        // 每隔一秒查询一次数据
                        Thread.sleep(1000);
                        // 假定是下载完成的
                        downloadedSize = downloadSizeMore;
                        finished = true;
                        synchronized (this) {
                            for (int i = 0; i < fds.length; i++) {
                                downloadedSize += fds[i].getDownloadSize();
                                // 分割下载，但依然没有完成
                                if (!fds[i].isFinished()) {
                                    // 设置成未下载完成
                                    finished = false;
                                }
                            }
                        }
                        // 更新进度条
                        progress = Double.valueOf((downloadedSize * 1.0 / fileSize) * 100).intValue();
                        // 更新dialog的旋转进度条
                        publishProgress(progress, downloadedSize, fileSize
                        );
                    }
                    // 如果中途停止了下载
                    if (stop == true) {
                        // 让每个分割下载结束
                        for (int i = 0; i < fds.length; i++) {
                            // Stops every worker after its current read; returning null makes
                            // onPostExecute build an error message, which it does not send because
                            // stop is set.
                            fds[i].Pause();
                        }
                        return null;
                    }
                    return file;
                } else {
                    // This error is sent here, and the null returned below also leads
                    // onPostExecute to send DOWN_ERROR unless stop is set.
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                }
                return null;
            } catch (Exception e) {
                // The body returns on its first pass, so one DOWN_ERROR is sent and null is
                // returned.
                while (true) {
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                    try {
                        return null;
                    } catch (Exception ex) {
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Example output: "40%  400/1000".
            mProgressPercent.setText(values[0] + "%" + "  " + values[1] + "/" + values[2]);
            mProgressBar.setProgress(values[0]);
        }

        @Override
        protected void onPreExecute() {
            // Built here on the UI thread before doInBackground starts, so the views exist before
            // any progress update arrives.
            View mBarView = View.inflate(mContext, R.layout.vw_loading_download, null);
            mProgressPercent = (TextView) mBarView.findViewById(R.id.progress_percent);
            mProgressBar = (ProgressBar) mBarView.findViewById(R.id.progress_bar);
            mProgressPercent.setText("0%  0/0");

            RelativeLayout btRelativeLayout = (RelativeLayout) View.inflate(mContext, R.layout.vw_loading_dl_button_bar, null);

            ((LinearLayout) mBarView).addView(btRelativeLayout);
            // Background button: setting stop makes the polling loop pause the workers and return,
            // then the URL, file name and size are handed to the service and the dialog is closed.
            Button btBg = (Button) btRelativeLayout.findViewById(R.id.bt_bgdl);
            btBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stop = true;
                    Intent intent = new Intent(mContext, DownloadTaotuService.class);
                    intent.putExtra("url", fileUrl);
                    intent.putExtra("filename", filename);
                    intent.putExtra("fileSize", fileSize);
                    mContext.startService(intent);
                    if (progressBarDialog != null) {
                        progressBarDialog.dismiss();
                    }
                }
            });
            btPause = (Button) btRelativeLayout.findViewById(R.id.bt_pause);
            btPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pausing stops fds[0]. Resuming starts a new worker over 0 to fileSize; its
                    // constructor moves the start past the bytes already in the file, and the
                    // polling loop reads the new fds[0], so the count continues from the file
                    // length.
                    if (!paused) {
                        paused = true;
                        if (fds[0] != null) {
                            fds[0].Pause();
                        }
                        btPause.setText(R.string.download_continued);
                    } else {
                        paused = false;
                        try {
                            URL url = new URL(fileUrl);
                            long startPos = 0;
                            long endPos = fileSize;
                            FileDownloadThread fdt = new FileDownloadThread(url, file, startPos,
                                    endPos);
                            fdt.setName("Thread" + 0);
                            fdt.start();
                            fds[0] = fdt;
                        } catch (MalformedURLException e) {
                        }
                        btPause.setText(R.string.download_pause);
                    }
                }
            });
            // Settings up the dialog
            builder = new CustomDialog.Builder(mContext);
            builder.setTitle(mContext.getString(R.string.download_taotu));
            builder.setView(mBarView);
            // The dismiss listener covers every way the dialog closes: the background button, the
            // handler's success or error, or the user. It sets stop and clears progressBarDialog
            // so later handler messages skip dismissing it again.
            progressBarDialog = builder.show();
            progressBarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    stop = true;
                    progressBarDialog = null;
                }
            });
        }

        @Override
        protected void onPostExecute(File result) {
            Message msg = new Message();
            if (result != null) {
                if (result.exists()) {
                    msg.what = DOWN_SUCCESS;
                    msg.obj = result.getAbsolutePath();
                } else {
                    msg.what = DOWN_ERROR;
                }
            } else {
                msg.what = DOWN_ERROR;
            }
            // Once the dialog was dismissed or the download handed to the service, no toast is
            // shown.
            if (!stop) {
                handler.sendMessage(msg);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the DownloadTask, so
     * messages sent from doInBackground are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWN_SUCCESS:
                    if (progressBarDialog != null) {
                        progressBarDialog.dismiss();
                    }
                    // msg.obj carries the absolute path set in onPostExecute.
                    String message = "下载成功,套图已保存在 " + msg.obj + " 路径下";
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    break;
                case DOWN_ERROR:
                    if (progressBarDialog != null) {
                        progressBarDialog.dismiss();
                    }
                    Toast.makeText(mContext, R.string.download_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
