package io.alvarix.app.misc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import io.alvarix.app.R;
import io.alvarix.app.model.db.DBFileModel;
import io.alvarix.app.model.db.DBImageModel;
import io.alvarix.app.storage.setting.SettingHelper;
import io.alvarix.app.ui.view.GifView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Project files (images, GIFs, videos) are kept on the device under
 * files/&lt;project id&gt;/files/&lt;path of the file's uri&gt;. A file that is not there yet is
 * fetched from the image base URL setting (an absolute uri is fetched as it is), then decoded off
 * the main thread and shown.
 */
public class ImageUtils {
    private static final String LOG_CLASS = "ImageUtils";
    private static final String FILES_FOLDER = "files";

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final ConcurrentHashMap<String, Object> DOWNLOAD_LOCKS = new ConcurrentHashMap<>();

    private ImageUtils() {
    }

    /**
     * Outcome of loading an image into a view, on the main thread. The target size is what the
     * image is decoded for; 0 means the view's size, or the screen width when it has none yet.
     */
    public static abstract class ImageCallback {
        public abstract void onSuccess();

        public abstract void onError(Exception e);

        public int getTargetWidth() {
            return 0;
        }

        public int getTargetHeight() {
            return 0;
        }
    }

    /**
     * Outcome of loading a GIF, on the main thread.
     */
    public interface GifCallback {
        void onSuccess();

        void onError(String error);
    }

    public static void setImage(Context context, ImageView imageView, DBFileModel file) {
        setImage(context, imageView, file, null);
    }

    /**
     * Shows the default image while the file loads (and when there is no file), then the file.
     */
    public static void setImage(Context context, ImageView imageView, DBFileModel file, ImageCallback callback) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.vp_default);
        load(context, imageView, file, callback);
    }

    /**
     * Like setImage, without the default image: the view keeps what it shows until the file is
     * ready.
     */
    public static void setImageDirectly(Context context, ImageView imageView, DBFileModel file, ImageCallback callback) {
        if (imageView == null) {
            return;
        }
        load(context, imageView, file, callback);
    }

    public static boolean isGifImage(DBFileModel file) {
        return file != null && "gif".equalsIgnoreCase(file.ext);
    }

    /**
     * Plays the full GIF in gifView: once when playOnce, else looping; sampleSize above 1 decodes it
     * smaller (2 is half width and height).
     */
    public static void setGifLarge(final Context context, final GifView gifView, final DBFileModel file,
                                   final boolean playOnce, final int sampleSize, final GifCallback callback) {
        if (gifView == null || file == null) {
            if (callback != null) callback.onError("no gif");
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String key = getKey(file);
        gifView.setTag(R.id.gif_view, key);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File local = getOrDownload(appContext, file);
                Drawable drawable = null;
                String error = null;
                if (local == null) {
                    error = "cannot fetch " + file.uri;
                } else {
                    try {
                        drawable = GifView.decode(local, playOnce, sampleSize);
                    } catch (Exception e) {
                        // IOException, or a decoder that rejects the file.
                        error = String.valueOf(e.getMessage());
                    }
                }
                final Drawable result = drawable;
                final String finalError = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(gifView.getTag(R.id.gif_view))) {
                            return;
                        }
                        if (result != null) {
                            gifView.setGifDrawable(result);
                            if (callback != null) callback.onSuccess();
                        } else if (callback != null) {
                            callback.onError(finalError);
                        }
                    }
                });
            }
        });
    }

    /**
     * The file on the device, or null when it is not there (or file is null).
     */
    public static File getOfflineImageFile(Context context, DBFileModel file) {
        if (file == null) {
            return null;
        }
        File local = getLocalFile(context, file);
        return local.isFile() && local.length() > 0 ? local : null;
    }

    /**
     * The image's copy of the given size ("lg", "md", ...) on the device, kept in a folder named
     * after the size, or null when it is not there (or image is null).
     */
    public static File getOfflineImageFile(Context context, DBImageModel image, String size) {
        if (image == null) {
            return null;
        }
        DBFileModel file = new DBFileModel();
        file.project_id = image.project_id;
        file.ext = image.ext;
        file.uri = size + "/" + (TextUtils.isEmpty(image.path()) ? image.id + "." + image.ext : image.path());
        return getOfflineImageFile(context, file);
    }

    /**
     * Where the file is kept on the device, whether it is there or not.
     */
    public static File getLocalFile(Context context, DBFileModel file) {
        String path = file.path();
        if (TextUtils.isEmpty(path)) {
            path = file.id + (TextUtils.isEmpty(file.ext) ? "" : "." + file.ext);
        }
        File projectDir = new File(context.getFilesDir(), String.valueOf(file.project_id));
        return new File(new File(projectDir, FILES_FOLDER), path);
    }

    /**
     * The file on the device, downloaded first when missing; null when it cannot be fetched. Call
     * off the main thread.
     */
    public static File getOrDownload(Context context, DBFileModel file) {
        File local = getOfflineImageFile(context, file);
        if (local != null) {
            return local;
        }
        String key = getKey(file);
        Object lock = DOWNLOAD_LOCKS.putIfAbsent(key, new Object());
        if (lock == null) {
            lock = DOWNLOAD_LOCKS.get(key);
        }
        synchronized (lock) {
            local = getOfflineImageFile(context, file);
            if (local != null) {
                return local;
            }
            File target = getLocalFile(context, file);
            String url = getFileUrl(context, file);
            try {
                download(url, target);
                return target;
            } catch (IOException e) {
                Log.w(LOG_CLASS, "download " + url + " failed: " + e);
                return null;
            } finally {
                DOWNLOAD_LOCKS.remove(key);
            }
        }
    }

    /**
     * The URL a file is fetched from: its uri when absolute, else the image base URL setting
     * followed by the uri's path.
     */
    public static String getFileUrl(Context context, DBFileModel file) {
        String uri = file.uri == null ? "" : file.uri.trim();
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        String base = SettingHelper.getImageBaseUrl(context);
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + "/" + file.path();
    }

    /**
     * Downloads url into target, through a temporary file so a broken download leaves nothing.
     */
    public static void download(String url, File target) throws IOException {
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url");
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File tmp = new File(target.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("cannot write " + target);
            }
        } finally {
            connection.disconnect();
            tmp.delete();
        }
    }

    /**
     * Size in bytes of a file, or of everything in a directory, added to size.
     */
    public static long getFileSize(File file, long size) {
        if (file == null || !file.exists()) {
            return size;
        }
        if (file.isFile()) {
            return size + file.length();
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size = getFileSize(child, size);
            }
        }
        return size;
    }

    /**
     * Deletes the folder folderName of the project's data (files/&lt;project id&gt;/folderName).
     */
    public static void clearData(Context context, int projectId, String folderName) {
        File projectDir = new File(context.getFilesDir(), String.valueOf(projectId));
        File folder = TextUtils.isEmpty(folderName) ? projectDir : new File(projectDir, folderName);
        delete(folder);
    }

    private static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            Log.w(LOG_CLASS, "cannot delete " + file);
        }
    }

    private static void load(Context context, final ImageView imageView, final DBFileModel file, final ImageCallback callback) {
        if (file == null) {
            if (callback != null) callback.onError(new FileNotFoundException("no file"));
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String key = getKey(file);
        // A recycled view may be given another file before this one is ready.
        imageView.setTag(R.id.image, key);

        int width = callback != null ? callback.getTargetWidth() : 0;
        int height = callback != null ? callback.getTargetHeight() : 0;
        if (width <= 0) {
            width = imageView.getWidth() > 0 ? imageView.getWidth() : DeviceUtils.getPhoneWidth(context);
        }
        if (height <= 0) {
            height = imageView.getHeight() > 0 ? imageView.getHeight() : width;
        }
        final int targetWidth = width;
        final int targetHeight = height;

        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File local = getOrDownload(appContext, file);
                Bitmap bitmap = null;
                if (local != null) {
                    try {
                        bitmap = decode(local, targetWidth, targetHeight);
                    } catch (RuntimeException | OutOfMemoryError e) {
                        Log.w(LOG_CLASS, "cannot decode " + local, e);
                    }
                }
                final Bitmap result = bitmap;
                final File finalLocal = local;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!key.equals(imageView.getTag(R.id.image))) {
                            return;
                        }
                        if (result != null) {
                            imageView.setImageBitmap(result);
                            if (callback != null) callback.onSuccess();
                        } else if (callback != null) {
                            callback.onError(finalLocal == null
                                    ? new FileNotFoundException("cannot fetch " + file.uri)
                                    : new IOException("cannot decode " + finalLocal));
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes the image no smaller than needed for the target size.
     */
    private static Bitmap decode(File file, int targetWidth, int targetHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int sample = 1;
        if (bounds.outWidth > 0 && bounds.outHeight > 0 && targetWidth > 0 && targetHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= targetWidth && bounds.outHeight / (sample * 2) >= targetHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private static String getKey(DBFileModel file) {
        return file.project_id + "/" + file.id + "/" + file.uri;
    }
}
