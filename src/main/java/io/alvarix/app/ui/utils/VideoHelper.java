/*
 * Keeps one shared downloader for the app that fetches project videos on a single worker thread,
 * so downloads run one after another in the order they were asked for. Each pending file has an
 * entry in a map keyed by project and file id. The entry holds the file's state plus every model
 * and listener that asked for it. getVideoFile creates the entry and queues the work, while
 * reCheck attaches models and a listener to entries already there. The worker calls setState and
 * then finish, which update the models under the object's lock and post the listener calls to the
 * main thread. finish drops the entry, so the file can be asked for again afterwards.
 */
package io.alvarix.app.ui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.alvarix.app.misc.util.ImageUtils;
import io.alvarix.app.model.db.DBFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads videos of a project one at a time, keeping them with the project's files (see
 * ImageUtils), and tracks each file's state: to download, queued, downloading or ready.
 */
public class VideoHelper {

    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static VideoHelper instance;

    /**
     * Replaced with the latest caller's application context on each getInstance call, and used to
     * find files on the device and to download them.
     */
    private Context context;
    /**
     * A single worker thread, so a second download starts only after the first one returns.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts the listener calls made from the worker thread onto the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Files queued or downloading, by key, with the listeners and models waiting for them.
     */
    private final Map<String, Download> downloads = new HashMap<>();

    /**
     * Outcome of a download, on the main thread.
     */
    public interface VideoFileListener {
        void onSuccess(File file);

        void onFail(String msg);

        void onDownloading();

        void onAddedInQueue();
    }

    /**
     * The shared record for one key: the state last set, plus the models and listeners to update.
     * It is read and changed only while holding the VideoHelper lock.
     */
    private static class Download {
        DBFileModel.FileState state;
        final List<VideoFileListener> listeners = new ArrayList<>();
        final List<DBFileModel> models = new ArrayList<>();
    }

    private VideoHelper(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized VideoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoHelper(context);
        } else {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Sets each file's state from the device and the running downloads; listener is also told
     * when the files already queued or downloading finish.
     */
    public synchronized void reCheck(ArrayList<DBFileModel> files, int projectId, VideoFileListener listener) {
        if (files == null) {
            return;
        }
        for (DBFileModel file : files) {
            if (file == null) continue;
            // A file with an entry is still queued or downloading, so the model takes that state
            // and is added to the entry, where setState and finish will update it too.
            Download download = downloads.get(getKey(projectId, file));
            if (download != null) {
                file.fileState = download.state;
                download.models.add(file);
                if (listener != null && !download.listeners.contains(listener)) {
                    download.listeners.add(listener);
                }
            } else if (ImageUtils.getOfflineImageFile(context, file) != null) {
                file.fileState = DBFileModel.FileState.READY;
            } else {
                file.fileState = DBFileModel.FileState.DOWNLOAD_FILE;
            }
        }
    }

    /**
     * Gives the video file: at once (onSuccess) when on the device, else downloads it, telling the
     * listener it is downloading or queued behind another download, then onSuccess or onFail.
     */
    public synchronized void getVideoFile(final DBFileModel file, final int projectId, VideoFileListener listener) {
        if (file == null) {
            if (listener != null) listener.onFail("no file");
            return;
        }
        // A file already on the device is reported at once, on the calling thread, and no download
        // is queued.
        File local = ImageUtils.getOfflineImageFile(context, file);
        if (local != null) {
            file.fileState = DBFileModel.FileState.READY;
            if (listener != null) listener.onSuccess(local);
            return;
        }

        final String key = getKey(projectId, file);
        Download download = downloads.get(key);
        if (download == null) {
            download = new Download();
            // The first entry in an empty map starts as DOWNLOADING because the worker is idle,
            // and with others pending it starts queued. For example, asking for videos A then B
            // gives A DOWNLOADING and B ADDED_IN_QUEUE until the worker reaches B.
            download.state = downloads.isEmpty() ? DBFileModel.FileState.DOWNLOADING : DBFileModel.FileState.ADDED_IN_QUEUE;
            downloads.put(key, download);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // For a file that started as DOWNLOADING this call does nothing, so its
                    // listener is not told twice. A queued file moves to DOWNLOADING here and its
                    // listeners get onDownloading.
                    setState(key, DBFileModel.FileState.DOWNLOADING);
                    File result = ImageUtils.getOrDownload(context, file);
                    finish(key, result);
                }
            });
        }
        // When joining an existing entry, the same model or listener is not added a second time.
        if (!download.models.contains(file)) {
            download.models.add(file);
        }
        if (listener != null && !download.listeners.contains(listener)) {
            download.listeners.add(listener);
        }
        file.fileState = download.state;
        // These first calls are made directly on the calling thread, unlike the calls that
        // setState and finish post to the main thread.
        if (listener != null) {
            if (download.state == DBFileModel.FileState.DOWNLOADING) {
                listener.onDownloading();
            } else {
                listener.onAddedInQueue();
            }
        }
    }

    private void setState(String key, final DBFileModel.FileState state) {
        final List<VideoFileListener> listeners;
        synchronized (this) {
            Download download = downloads.get(key);
            if (download == null || download.state == state) {
                return;
            }
            download.state = state;
            for (DBFileModel model : download.models) {
                model.fileState = state;
            }
            // Copies the listeners under the lock, so the posted calls run without holding it and
            // ignore listeners added later.
            listeners = new ArrayList<>(download.listeners);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VideoFileListener listener : listeners) {
                    listener.onDownloading();
                }
            }
        });
    }

    private void finish(String key, final File result) {
        final List<VideoFileListener> listeners;
        synchronized (this) {
            // Removing the entry first means a new request for the same file after this point
            // starts a fresh download or, after a success, finds the file on the device.
            Download download = downloads.remove(key);
            if (download == null) {
                return;
            }
            // A null result from ImageUtils.getOrDownload counts as a failure, and the models go
            // back to DOWNLOAD_FILE so the file can be asked for again.
            DBFileModel.FileState state = result != null ? DBFileModel.FileState.READY : DBFileModel.FileState.DOWNLOAD_FILE;
            for (DBFileModel model : download.models) {
                model.fileState = state;
            }
            listeners = new ArrayList<>(download.listeners);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (VideoFileListener listener : listeners) {
                    if (result != null) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFail("download failed");
                    }
                }
            }
        });
    }

    /**
     * The same file id in two projects gives two separate keys; for example, project 7 and file id
     * 42 give "7/42".
     */
    private static String getKey(int projectId, DBFileModel file) {
        return projectId + "/" + file.id;
    }
}
