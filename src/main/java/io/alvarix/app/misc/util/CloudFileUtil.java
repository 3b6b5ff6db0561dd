package io.alvarix.app.misc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import io.alvarix.app.api.client.APICall;
import io.alvarix.app.api.client.APITag;
import io.alvarix.app.model.db.DBCloudFileModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the zip of a ready cloud file record over HTTP, unzips it into a folder of the
 * project's data and hands the JSON it holds to a {@link Callback} on the main thread.
 */
public class CloudFileUtil {
    private final static String LOG_CLASS = "CloudFileUtil";

    public interface Callback {
        void onStart(APITag apiTags);

        void onComplete(APITag apiTags, String responseString);

        void onError(APITag apiTags, String responseString);
    }

    /**
     * The zip goes to files/&lt;project id&gt;/&lt;folderName&gt;; the first .json entry is read back as
     * the response. onStart runs on the calling thread, onComplete/onError on the main looper.
     */
    public static void downloadCloudFile(final Context context, final APITag apiTag, final String folderName, final DBCloudFileModel cloudFile, final Callback callback) {
        callback.onStart(apiTag);
        final String url = getDownloadUrl(context, cloudFile.uri);
        final File folder = getFolder(context, cloudFile.project_id, folderName);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = null;
                String error = null;
                try {
                    File zip = new File(folder, "cloud_file.zip");
                    download(url, zip);
                    json = unzip(zip, folder);
                    if (json == null) {
                        error = "no json in " + url;
                    }
                } catch (IOException e) {
                    Log.e(LOG_CLASS, "download " + url + " failed: " + e);
                    error = String.valueOf(e.getMessage());
                }
                final String finalJson = json;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError == null) {
                            callback.onComplete(apiTag, finalJson);
                        } else {
                            callback.onError(apiTag, finalError);
                        }
                    }
                });
            }
        }, LOG_CLASS).start();
    }

    public static File getFolder(Context context, int projectId, String folderName) {
        return new File(new File(context.getFilesDir(), String.valueOf(projectId)), folderName);
    }

    /**
     * An absolute uri is used as it is; a relative one is resolved against the API base URL.
     */
    private static String getDownloadUrl(Context context, String uri) {
        if (TextUtils.isEmpty(uri) || uri.startsWith("http://") || uri.startsWith("https://")) {
            return uri;
        }
        return APICall.getBaseUrl(context) + (uri.startsWith("/") ? "" : "/") + uri;
    }

    private static void download(String url, File target) throws IOException {
        if (TextUtils.isEmpty(url)) throw new IOException("cloud file has no uri");
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            copy(connection.getInputStream(), new FileOutputStream(target));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Extracts every entry under folder and returns the text of the first .json entry, or null.
     */
    private static String unzip(File zip, File folder) throws IOException {
        String json = null;
        String canonicalFolder = folder.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(folder, entry.getName());
                if (!out.getCanonicalPath().startsWith(canonicalFolder)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null) parent.mkdirs();
                if (json == null && entry.getName().toLowerCase().endsWith(".json")) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copyEntry(in, bytes);
                    FileOutputStream fileOut = new FileOutputStream(out);
                    try {
                        bytes.writeTo(fileOut);
                    } finally {
                        fileOut.close();
                    }
                    json = bytes.toString("UTF-8");
                } else {
                    FileOutputStream fileOut = new FileOutputStream(out);
                    try {
                        copyEntry(in, fileOut);
                    } finally {
                        fileOut.close();
                    }
                }
            }
        } finally {
            in.close();
        }
        return json;
    }

    private static void copyEntry(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            copyEntry(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
