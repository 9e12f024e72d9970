/*
 * Stand-in for the phone's media store (the provider under MediaStore.AUTHORITY), which a phone has and
 * Robolectric does not. The host registers it as the device comes up, before any screen (the runner Device).
 *
 * Only what the app reaches through Android itself: an app that targets below SDK 30 hands the camera a
 * file:// address, and Android turns it into a content:// one as the intent leaves (MediaStore.scanFile,
 * the call "scan_file" with the file's path). "scan_file" answers a content:// Uri for that file under
 * Intent.EXTRA_STREAM; openFile on that Uri opens the same file, so a camera that writes to the address
 * writes the app's file.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    /** The scanned files' paths; a file's id is its place here plus one. */
    private final List<String> files = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        if (!files.contains(arg)) {
            files.add(arg);
        }
        Bundle answer = new Bundle();
        answer.putParcelable(Intent.EXTRA_STREAM,
                ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.indexOf(arg) + 1));
        return answer;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index < 0 || index >= files.size()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(files.get(index)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Answers null for every query, where the phone's media provider returns a cursor over its
        // media rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type for any Uri here; the phone's provider reports one for each item and
        // collection.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Refuses every insert, as update and delete below refuse their calls; the phone's
        // provider adds, changes and removes media rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
