/*
 * Serves files from the app's assets through content URIs, mapping the URI path without its
 * leading slash to an asset name. Insert, update and delete change nothing, and getType reports
 * every URI as JPEG. The two open methods return the asset's file descriptor. query opens the
 * asset only to measure its length, then returns a one-row cursor with a display name, an optional
 * size, a MIME type and a _data value. Failures to open an asset become FileNotFoundException with
 * a localized message.
 */
package landator.cabin.lake.house;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager manager;

    private static String unableToOpenMessage(Uri uri) {
        // Formats a string resource with the URI as its argument.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // The asset manager cached here is what every open and query call reads from.
        manager = getContext().getAssets();
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Example: a path of "/images/photo.jpg" becomes the asset name "images/photo.jpg".
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            // AssetManager.openFd only succeeds for assets stored uncompressed; any IOException
            // becomes FileNotFoundException.
            return manager.openFd(path);
        } catch (IOException iox) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mime, Bundle opt) throws FileNotFoundException {
        // The requested MIME type and options are ignored; the lookup matches openAssetFile.
        String path = uri.getPath().substring(1);
        if (path == null) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
        try {
            return manager.openFd(path);
        } catch(IOException iox) {
            throw new FileNotFoundException(unableToOpenMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String path = uri.getPath().substring(1);
        long size = 0;
        try {
            AssetFileDescriptor afd = path != null ? manager.openFd(path) : null;
            if(afd != null) {
                size = afd.getLength();
                // The descriptor is opened only to read its length and is closed right away.
                afd.close();
            }
        } catch (IOException iox) {
            // the size stays 0 when the asset cannot be opened
        }
        // The size column is dropped when the size is 0, which covers both an empty asset and one
        // that could not be opened.
        String[] columns = size == 0 ? new String[] { OpenableColumns.DISPLAY_NAME,
                "mime_type", "_data" } : new String[] { OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE, "mime_type", "_data" };
        MatrixCursor cursor = new MatrixCursor(columns);
        if (size == 0) {
            // Both the display name and _data hold the last path segment, for example "photo.jpg".
            cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg",
                  uri.getLastPathSegment() });
        } else {
            cursor.addRow(new Object[] { uri.getLastPathSegment(), size, "image/jpeg",
                  uri.getLastPathSegment() });
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                        String[] selectionArgs) {
        return 0;
    }
}
