/*
 * Robolectric tests for the Files screen, driven end to end through the test MediaProvider. setUp
 * opens MainActivity and clicks "Files", so the screen under test is built from the exact Intent
 * the real button starts. Each picker is answered through answer(), which replays the next
 * started-for-result Intent with RESULT_OK and a provider Uri. The answer then flows through
 * Files.onActivityResult exactly as a real picker's would. Saved and written bytes are read back
 * from the temporary folder that backs the provider.
 */
package com.file.to.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private com.file.to.text.Files files;

    @Before
    public void setUp() {
        // The folder must be set before the provider is registered, because every Uri below maps
        // to a file inside it.
        MediaProvider.dir = folder.getRoot();
        // The authority "media" matches the Uris that MediaProvider.add builds and MediaStore's
        // external image Uri, so both reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.click(main, "Files");
        // The activity is built from the Intent MainActivity started, which also checks that the
        // "Files" button targets this screen.
        files = Robolectric.buildActivity(com.file.to.text.Files.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Answers the picker the screen started last with this Uri. */
    private ShadowActivity.IntentForResult answer(Uri uri) {
        // The result must answer the activity's own pending request, so its request code (1, 2 or
        // 3) selects the branch in onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(files).getNextStartedActivityForResult();
        shadowOf(files).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(uri));
        return started;
    }

    @Test
    public void pictureIsWrittenUnchangedToTheChosenTextFile() throws Exception {
        byte[] jpeg = MediaProvider.jpeg(40, 30);
        MainActivityTest.click(files, "Save a picture to a text file");
        // The first answer supplies the picture, and Files then starts the create-document picker,
        // which the second answer completes.
        assertEquals(Intent.ACTION_PICK, answer(MediaProvider.add("1", jpeg)).intent.getAction());
        Uri textFile = MediaProvider.add("Image.txt", new byte[0]);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, answer(textFile).intent.getAction());

        String text = new String(Files.readAllBytes(MediaProvider.file(textFile).toPath()));
        // The text decodes to the original JPEG byte for byte, which shows the image was not
        // re-compressed.
        assertArrayEquals(jpeg, Base64.decode(text, Base64.DEFAULT));
    }

    @Test
    public void textFileOpensAsPictureThatATapSavesAndPlainTextAsNone() throws Exception {
        // Saving a tapped picture needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageView image = files.findViewById(R.id.image);
        MainActivityTest.click(files, "Open a text file as a picture");
        // "hello" has no comma and decodes to no image, so the ImageView ends up with a drawable
        // whose bitmap is null.
        answer(MediaProvider.add("notes.txt", "hello".getBytes()));
        assertNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // The data-URL prefix is dropped at the first comma, so only the Base64 part is decoded.
        String text = "data:image/jpeg;base64," + Base64.encodeToString(MediaProvider.jpeg(40, 30), Base64.DEFAULT);
        MainActivityTest.click(files, "Open a text file as a picture");
        answer(MediaProvider.add("picture.txt", text.getBytes()));

        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        image.performClick();
        // The provider names its first insert "inserted1", so this is where the tapped picture was
        // written.
        Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "inserted1");
        assertEquals(30, BitmapFactory.decodeFile(MediaProvider.file(saved).getPath()).getHeight());

        // Below SDK 29, with a file where the folder goes, nothing can be written.
        int sdk = Build.VERSION.SDK_INT;
        // SDK 28 makes the tap take the path that writes into a folder on external storage. A
        // plain file with that folder's name makes the save fail.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            assertTrue(new File(Environment.getExternalStorageDirectory(), "Image to Text - Base64").createNewFile());
            image.performClick();
        } finally {
            // The real SDK level is restored even if the block throws, so later tests are not run
            // as SDK 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals("Failed to save image. Is the storage permission allowed?", ShadowToast.getTextOfLatestToast());
    }
}
