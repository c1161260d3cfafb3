/*
 * On a click, writes the held bitmap as a full-quality JPEG to shared storage and reports the
 * outcome in a long toast. The file name joins a fixed prefix, a timestamp to the second and
 * ".jpg". Below Android Q the file is written directly into a folder under the external storage
 * root. From Q on, a row is inserted into the shared images collection through the activity's
 * content resolver, and the bytes are streamed to the URI it returns. Any throwable escaping the
 * click is rethrown unchanged.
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

import com.file.to.text.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ActivityImageSaveListener implements View.OnClickListener {
    /**
     * Serves both as the source of the content resolver and as the context for every toast.
     */
    public final MainActivity activity;
    public final Bitmap bitmap;

    public ActivityImageSaveListener(MainActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        try {
            // Only the "mounted" state, which is readable and writable, goes on to save. Any other
            // state, such as read-only, shows the failure toast and writes nothing.
            if (Intrinsics.areEqual("mounted", Environment.getExternalStorageState())) {
                // The timestamp only goes down to the second, so two clicks within the same second
                // build the same name.
                String nameImg = StringUtil.concat3("Saved_Image_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), ".jpg");
                String str;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    File folder = new File(StringUtil.concat(Environment.getExternalStorageDirectory().toString(), "/Image to Text - Base64"));
                    // The result of mkdirs is ignored. If the folder can't be made, opening the
                    // stream below throws and the catch picks the failure message.
                    folder.mkdirs();
                    File file = new File(folder, nameImg);
                    // Deleting first lets a repeat click in the same second replace the earlier
                    // file instead of appending to it.
                    if (file.exists()) {
                        file.delete();
                    }
                    // A write error is printed, and the failure toast is shown.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        // The resource close that follows is then a second close, which a
                        // FileOutputStream ignores.
                        out.close();
                        str = "Image saved to /storage/emulated/0/Image to Text - Base64";
                    } catch (Exception e) {
                        e.printStackTrace();
                        str = "Failed to save image. Is the storage permission allowed?";
                    }
                } else {
                    ContentResolver contentResolver = activity.getContentResolver();
                    ContentValues values = new ContentValues();
                    // These keys are MediaStore column names, so the item lands in the Pictures
                    // subfolder given by relative_path.
                    values.put("_display_name", nameImg);
                    values.put("mime_type", "image/jpg");
                    values.put("relative_path", Environment.DIRECTORY_PICTURES + "/Image to Text - Base64");
                    Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    // A null URI from insert throws here, so no toast is shown and the error
                    // leaves through the outer catch.
                    Intrinsics.checkNotNull(uri);
                    // Unlike the older branch, failures here are not caught locally, so they skip
                    // the toast.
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
                Toast.makeText(activity, str, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, "Failed to save image. Is the storage permission allowed?", Toast.LENGTH_LONG).show();
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself always throws; the throw keyword only lets this catch block end
            // in a throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not,
        // propagates as it is.
        throw (T) thrown;
    }
}
