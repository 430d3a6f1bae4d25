/*
 * Downloads one URL into a folder with several threads, each fetching its own byte range into one
 * shared, pre-sized file. It can resume from a side file that holds one long per thread: the bytes
 * that thread has written so far. download probes the size with a HEAD request, plans the
 * segments, starts the workers and blocks until they all join. fetch streams one range and records
 * its count. progress adds up bytes from all threads under the object lock and reports them to the
 * listener. stop sets a volatile flag that workers check between reads.
 */
package zmds.xjhuahu.com;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载，每个线程下载文件的一段；断点记在 "文件名.pos" 中
 */
public class Downloader {
    private String url;
    private File folder;
    private int threadNum;
    private boolean resume;
    private volatile boolean stopped;
    private int downloaded;
    /**
     * Holds the IOException a worker hit, the last one if several fail; download rethrows it after
     * every worker has joined.
     */
    private volatile IOException error;

    /**
     * @param resume 服务器支持分段时，从上次停下的地方继续
     */
    public Downloader(Context context, String url, File folder, int threadNum, boolean resume) {
        this.url = url;
        this.folder = folder;
        this.threadNum = threadNum;
        this.resume = resume;
    }

    public void stop() {
        stopped = true;
    }

    public void download(final DownloadListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("HEAD");
        final int total = conn.getContentLength();
        // If the reply lacks "Accept-Ranges: bytes", only one thread is used and resuming is
        // skipped.
        boolean ranges = "bytes".equals(conn.getHeaderField("Accept-Ranges"));
        conn.disconnect();
        if (total <= 0) {
            throw new IOException("无法获取文件大小: " + url);
        }
        folder.mkdirs();
        // The local file name is the last path segment of the URL.
        final File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
        File posFile = new File(folder, file.getName() + ".pos");
        int threads = ranges ? threadNum : 1;
        // Resumes only when the position file holds exactly one 8-byte count per planned thread
        // and the file already has the full length. This is checked before setLength below changes
        // that length.
        boolean goOn = resume && ranges && posFile.length() == threads * 8L && file.length() == total;
        final RandomAccessFile pos = new RandomAccessFile(posFile, "rw");
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        // Pre-sizing lets every thread seek to its own offset and write on its own.
        out.setLength(total);
        out.close();
        Thread[] workers = new Thread[threads];
        // With total 1000 and 3 threads, block is 333, giving ranges 0-332, 333-665 and 666-999;
        // the last range takes the remainder.
        int block = total / threads;
        if (!goOn) {
            pos.setLength(0);
            // A fresh start writes a zero count for every thread, so the reads below always find
            // one long per thread.
            pos.write(new byte[threads * 8]);
        }
        final long[] done = new long[threads];
        long held = 0;
        pos.seek(0);
        for (int i = 0; i < threads; i++) {
            done[i] = pos.readLong();
            held += done[i];
        }
        // Bytes kept from an earlier run are reported first; on a fresh start this reports 0.
        progress(listener, total, (int) held);
        for (int i = 0; i < threads; i++) {
            final int index = i;
            final long start = (long) i * block;
            final long end = i == threads - 1 ? total - 1 : start + block - 1;
            workers[i] = new Thread() {
                @Override
                public void run() {
                    try {
                        // Each worker starts after the bytes already saved for its segment and
                        // gets that count, so the stored value stays a running total for the
                        // segment.
                        fetch(file, start + done[index], end, index, done[index], pos, listener, total);
                    } catch (IOException e) {
                        error = e;
                    }
                }
            };
            workers[i].start();
        }
        try {
            for (Thread worker : workers) {
                worker.join();
            }
        } finally {
            // Closed only after all workers have joined, since they all write to it.
            pos.close();
        }
        if (error != null) {
            throw error;
        }
        // A stopped run ends in an exception rather than a normal return, so callers cannot take
        // it for a finished download.
        if (stopped) {
            throw new IOException("下载已暂停");
        }
        // The position file is removed only after a full, unstopped run, so a failed or stopped
        // run can be resumed.
        posFile.delete();
    }

    private void fetch(File file, long from, long end, int index, long done, RandomAccessFile pos,
                       DownloadListener listener, int total) throws IOException {
        // A segment finished in an earlier run has from past end and needs no request.
        if (from > end) {
            return;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("Range", "bytes=" + from + "-" + end);
        InputStream in = conn.getInputStream();
        RandomAccessFile out = new RandomAccessFile(file, "rw");
        try {
            out.seek(from);
            byte[] buffer = new byte[8192];
            int len;
            while (!stopped && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // All workers share one RandomAccessFile, so the seek and the write must happen
                // together under its lock, or one thread's count could land in another thread's
                // slot.
                synchronized (pos) {
                    pos.seek(index * 8L);
                    pos.writeLong(done);
                }
                // Passes only the bytes of this read; progress adds them up. The listener is
                // therefore called on worker threads.
                progress(listener, total, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    /**
     * Synchronized because every worker calls it at the same time; downloaded starts at the held
     * bytes and reaches total when a run completes.
     */
    private synchronized void progress(DownloadListener listener, int total, int len) {
        downloaded += len;
        listener.onDownloadSize(total, downloaded);
    }
}
