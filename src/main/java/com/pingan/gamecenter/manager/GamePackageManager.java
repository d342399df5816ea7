/*
 * Keeps one download thread per package name in a shared map. downloadGame starts a new thread
 * that writes the URL's body to packageName_gameId.apk in the app's files directory and passes
 * progress and finish events to a.c on the main thread. cancleDownloadGame removes and interrupts
 * that thread and can delete the files. reDownloadGame cancels with deletion, then starts again.
 */
package com.pingan.gamecenter.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pingan.gamecenter.event.DownloadFinishEvent;
import com.pingan.gamecenter.event.DownloadProgressEvent;
import com.xiaomi.gamecenter.sdk.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads games into the app's files, posting progress and the result on the bus.
 */
public enum GamePackageManager {
    INSTANCE;

    /**
     * Touched only inside synchronized (downloads); it is keyed by package name, so each package
     * has one entry.
     */
    private final Map<String, Thread> downloads = new HashMap<String, Thread>();
    /**
     * Main-looper handler, so post delivers every event to a.c on the UI thread rather than the
     * download thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void downloadGame(Context context, final DownLoadGameInfo info) {
        // Package com.x.y with game 12 gives com.x.y_12.apk; cancelling later matches files by the
        // package name followed by an underscore.
        final File file = new File(context.getFilesDir(), info.packageName + "_" + info.gameId + ".apk");
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(info.url).openConnection();
                    // Is -1 when the server gives no length, and then every progress event reports
                    // 0.
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int lastPercent = -1;
                    // isInterrupted is checked before each read, so a cancel stops the loop at the
                    // next buffer.
                    for (int n; !isInterrupted() && (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Example: 4,096,000 of 8,192,000 bytes gives 50. done is a long, so done
                        // * 100 does not overflow int on large files.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only a change of whole percent posts an event, so a file sends at most
                        // 101 progress events (0 through 100).
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            post(new DownloadProgressEvent(info, percent));
                        }
                    }
                    out.close();
                    in.close();
                    // An interrupted loop exits without an exception, so this is where success
                    // becomes false for it.
                    success = !isInterrupted();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A cancelled download posts no finish event, whether it failed or not.
                if (!isInterrupted()) {
                    post(new DownloadFinishEvent(info, success));
                }
            }
        };
        synchronized (downloads) {
            // Registered before start, so a cancel made right after this call already finds the
            // thread.
            downloads.put(info.packageName, thread);
        }
        thread.start();
    }

    /** Stops the download; deleteFile says whether the partial file goes too. */
    public void cancleDownloadGame(Context context, DownLoadGameInfo info) {
        Thread thread;
        synchronized (downloads) {
            // Removing under the lock means only one caller gets the thread to interrupt; a
            // package with no running download goes straight to the file step.
            thread = downloads.remove(info.packageName);
        }
        if (thread != null) {
            thread.interrupt();
        }
        if (info.deleteFile) {
            // Deletes every file named packageName_ plus anything, so every game id of the package
            // goes, finished downloads included.
            for (File file : context.getFilesDir().listFiles()) {
                if (file.getName().startsWith(info.packageName + "_")) {
                    file.delete();
                }
            }
        }
    }

    public void reDownloadGame(Context context, DownLoadGameInfo info) {
        // The cancel info has deleteFile set to true, so any earlier file for this package is
        // removed before the new download starts.
        DownLoadGameInfo cancel = new DownLoadGameInfo(info.packageName, info.gameId, info.appName, true);
        cancleDownloadGame(context, cancel);
        downloadGame(context, info);
    }

    private void post(final Object event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                a.c(event);
            }
        });
    }

    /**
     * Which fields are set depends on the constructor. The deleteFile one, used for cancelling,
     * leaves url null; the others leave deleteFile false, and the three-argument one also leaves
     * appName null.
     */
    public static class DownLoadGameInfo {
        private String packageName;
        private int gameId;
        private String appName;
        private String url;
        private boolean deleteFile;

        public DownLoadGameInfo(String packageName, int gameId, String appName, boolean deleteFile) {
            this.packageName = packageName;
            this.gameId = gameId;
            this.appName = appName;
            this.deleteFile = deleteFile;
        }

        public DownLoadGameInfo(String packageName, int gameId, String appName, String url) {
            this.packageName = packageName;
            this.gameId = gameId;
            this.appName = appName;
            this.url = url;
        }

        public DownLoadGameInfo(String packageName, int gameId, String url) {
            this.packageName = packageName;
            this.gameId = gameId;
            this.url = url;
        }
    }
}
