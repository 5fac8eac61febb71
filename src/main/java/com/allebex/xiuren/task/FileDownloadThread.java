/*
 * Downloads one byte range of a URL into a local file with an HTTP Range request, writing through
 * a RandomAccessFile positioned at the range start. DownloadTask polls its downloaded size and
 * finished flag and stops it through Pause(). If the file already holds bytes, the start moves
 * past them and they count as downloaded, so a new thread over the same range resumes the
 * transfer.
 */
package com.allebex.xiuren.task;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadThread extends Thread {

    private URL url;
    private static final int BUFFER_SIZE = 1024;
    private File file;
    private long startPosition;
    private long endPosition;
    private boolean finished = false;
    private long downloadSize = 0;
    private boolean pause = false;

    public FileDownloadThread(URL url, File file, long startPosition,
                              long endPosition) {
        this.url = url;
        this.file = file;
        if (file != null) {
            // Example: a file already holding 400 bytes with range 0 to 999 gives start 400 and
            // downloadSize 400. With a null file both positions stay 0 and run marks the thread
            // finished.
            this.startPosition = startPosition + file.length();
            this.endPosition = endPosition;
            downloadSize = file.length();
        }
    }

    public void run() {
        BufferedInputStream bis = null;
        RandomAccessFile fos = null;
        byte[] buf = new byte[BUFFER_SIZE];
        // Nothing left to fetch: for example a 1000-byte file against range 0 to 999 gives start
        // 1000, past the end.
        if (file == null || endPosition <= startPosition) {
            // 下载完成了
            finished = true;
            return;
        }
        URLConnection con = null;
        try {
            con = url.openConnection();
            con.setAllowUserInteraction(true);
            // 设置当前线程下载的起点，终点
            con.setRequestProperty("Range", "bytes=" + startPosition + "-"
                    + endPosition);
            // 使用java中的RandomAccessFile 对文件进行随机读写操作
            fos = new RandomAccessFile(file, "rw");
            // 设置开始写文件的位置
            fos.seek(startPosition);
            bis = new BufferedInputStream(con.getInputStream());
            // 开始循环以流的形式读写文件
            while (!pause) {
                int len = bis.read(buf, 0, BUFFER_SIZE);
                if (len == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                downloadSize += len;
            }
            // Only reaching end of stream without a pause marks the range finished; a paused
            // thread or an IOException leaves finished false.
            if (pause !=true) {
                finished = true;
            }
            bis.close();
            fos.close();
        } catch (IOException e) {
            Log.d(getName() + " Error:", e.getMessage());
        }
    }

    public void Pause() {
        pause = true;
    }

    public boolean isFinished() {
        return finished;
    }

    // 已经下载的内容大小
    public long getDownloadSize() {
        return downloadSize;
    }
  
}
