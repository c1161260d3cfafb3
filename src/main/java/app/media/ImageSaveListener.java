/*
 * Saves the held bitmap as a JPEG at quality 100 when clicked, then shows a long toast with the
 * result. On releases below Android Q it writes a file by path into a folder at the root of
 * external storage. On Q and later it inserts a MediaStore images row with a display name, MIME
 * type and relative path, then writes through the content resolver's output stream for that row.
 * The Files instance is the context for both the resolver and the toasts. Throwables that escape
 * are rethrown as they are.
 */
package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import app.util.StringUtil;

import com.file.to.text.Files;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ImageSaveListener implements View.OnClickListener {
    public final Bitmap bitmap;
    /**
     * Used as a Context, since it is passed straight to Toast.makeText and supplies
     * getContentResolver.
     */
    public final Files files;

    public ImageSaveListener(Files files, Bitmap bitmap) {
        this.files = files;
        this.bitmap = bitmap;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        try {
            // Storage in any state other than "mounted", for example read-only or removed, skips
            // saving and shows only the failure toast.
            if (Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
                // With pattern yyyyMMdd_HHmmss the name changes once per second, so rapid repeat
                // clicks reuse a name.
                String nameImg = StringUtil.concat3("Saved_Image_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg");
                String str;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File folder = new File(StringUtil.concat(Environment.getExternalStorageDirectory().toString(), "/Image to Text - Base64"));
                    // mkdirs returns false both when the folder already exists and when creation
                    // fails. The write below decides the outcome.
                    folder.mkdirs();
                    File file = new File(folder, nameImg);
                    // Removing the old file means a same-second repeat overwrites the earlier
                    // image.
                    if (file.exists()) {
                        file.delete();
                    }
                    // A write error is printed, and the failure toast follows.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        // Closing here and again when the try block ends is harmless for a
                        // FileOutputStream.
                        out.close();
                        str = "Image saved to /storage/emulated/0/Image to Text - Base64";
                    } catch (Exception e) {
                        e.printStackTrace();
                        str = "Failed to save image. Is the storage permission allowed?";
                    }
                } else {
                    ContentResolver contentResolver = files.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("_display_name", nameImg);
                    values.put("mime_type", "image/jpg");
                    // relative_path places the item under the Pictures directory in its own
                    // subfolder.
                    values.put("relative_path", Environment.DIRECTORY_PICTURES + "/Image to Text - Base64");
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // If insert returned null this throws, and the exception bypasses the toast on
                    // its way out.
                    Intrinsics.checkNotNull(uri);
                    // Errors from opening, compressing or flushing are not caught in this branch
                    // and skip the toast.
                    try (OutputStream outputStream = contentResolver.openOutputStream(uri)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        if (outputStream != null) {
                            outputStream.flush();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                    str = StringUtil.appendTwo(StringUtil.builderOf("Image saved to "), Environment.DIRECTORY_PICTURES,
                            "/Image to Text - Base64");
                }
                Toast.makeText(files, str, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(files, "Failed to save image. Is the storage permission allowed?", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally; throwing its result only gives this catch block
            // a terminating statement.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast to T a no-op, so checked throwables pass out of onClick without a
        // declaration.
        throw (T) thrown;
    }
}
