/*
 * A content provider for tests that backs every Uri with a file named by the Uri's last path
 * segment, inside a shared folder. Tests create files with add and read them back with file. query
 * reports one row giving the file's path, name and length. insert only names a new Uri from a
 * per-instance counter, and the bytes arrive later through openFile. The remaining operations do
 * nothing.
 */
package com.file.to.text;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** A tiny "media" provider for the tests: each Uri is a file; query gives DATA, DISPLAY_NAME, SIZE. */
public class MediaProvider extends ContentProvider {
    /**
     * Static so that tests can set it before Robolectric creates the provider, and every Uri
     * resolves against it.
     */
    static File dir;
    /**
     * The counter starts at 0 in each provider instance, so the first insert is "inserted1", the
     * name the save tests look for.
     */
    private int inserted;

    static Uri add(String name, byte[] bytes) throws IOException {
        // The name becomes both the Uri's last segment and the file's name, so adding a name twice
        // overwrites the earlier bytes.
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        try (FileOutputStream out = new FileOutputStream(file(uri))) {
            out.write(bytes);
        }
        return uri;
    }

    static File file(Uri uri) {
        // The authority and every segment before the last are ignored, so the Uri from insert maps
        // to "inserted1" in the same folder.
        return new File(dir, uri.getLastPathSegment());
    }

    static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The blank bitmap gives a small JPEG whose 40x30 size tests can check after decoding.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE});
        // Projection, selection and order are ignored. For a missing file, File.length gives 0.
        cursor.addRow(new Object[] {file(uri).getPath(), file(uri).getName(), file(uri).length()});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is written here. The caller gets the Uri and writes the bytes through openFile.
        return Uri.withAppendedPath(uri, "inserted" + ++inserted);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Mode strings such as "w" or "r" are turned into ParcelFileDescriptor flags before the
        // file is opened.
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
