/*
 * Resolves a content string picked by the user into a path on local storage. getPath sorts the
 * input by scheme: plain paths and file uris come back at once. For content uris it first asks the
 * provider for its data column, and if that path is missing or names no existing file, it streams
 * the content into a new cache file. Cursors and streams are closed on every exit, and failures
 * are logged and return null instead of being thrown.
 */
package evvetec.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Turns a picked content string into a local file path. A file uri gives its path, a content
     * uri the media store's file path when it has one, otherwise a copy of the content in the
     * cache directory. A string without a scheme is already a path. Null when nothing can be read.
     */
    public static String getPath(Context context, String uriString) {
        if (uriString == null) {
            return null;
        }
        Uri uri = Uri.parse(uriString);
        String scheme = uri.getScheme();

        if (scheme == null) {
            // A string such as "/sdcard/a.jpg" has no scheme and is returned unchanged, without
            // checking that it exists.
            return uriString;
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String path = getDataColumn(context, uri);
            // The data column can name a file that no longer exists; the exists() check sends that
            // case to the copy.
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        // Any other scheme, such as http, gives null.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            // moveToFirst is false on an empty cursor, which then gives null, the same as a
            // missing column.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider left the column out of its result.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // Providers without a data column refuse the projection.
            Log.w(TAG, "No file path for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Each call creates a new file named from the current time in milliseconds; nothing
            // here deletes it afterwards.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, and only the count read into each chunk is
            // written, so the last partial chunk of 8192 bytes is not padded.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "Cannot copy " + uri, e);
            return null;
        } finally {
            // Both streams are closed after success or failure; close skips null, so a stream that
            // was never opened causes no error.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing left to do.
            }
        }
    }
}
