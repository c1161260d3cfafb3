/*
 * Robolectric tests for MainActivity covering launch, picking, encoding, copy and paste, decoding,
 * saving, and the side buttons. setUp points MediaProvider at a fresh temporary folder and builds
 * the activity, so every picked Uri resolves to a real file. pickAndShowEncoded and decodeAndSave
 * chain the pick, encode, decode and tap steps that several tests need, in the order the screen
 * requires. click is static so that FilesTest can press buttons by their label too. Toasts,
 * dialogs, logs, permissions and started Intents are read through Robolectric shadows.
 */
package com.file.to.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() {
        // The folder is set before the provider is registered and before the activity launches,
        // because launch already talks to the provider-backed screen.
        MediaProvider.dir = folder.getRoot();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The generic return type lets a caller pick TextView or ImageView without a cast at each
     * call.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Clicks the layout's button that shows this text. */
    static void click(Activity activity, String text) {
        // findViewsWithText matches any label that contains the text, ignoring case, so the exact
        // comparison below keeps "Files" from also pressing a longer label. Every exact match is
        // clicked, and an unmatched text clicks nothing.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /** Picks a 40x30 JPEG through the picker's result, then Encode shows its text. */
    private String pickAndShowEncoded() throws Exception {
        view(R.id.pic).performClick();
        Uri picked = MediaProvider.add("1", MediaProvider.jpeg(40, 30));
        // The pick result goes to the Intent the pic button just started, as a real picker's
        // would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        // Encode is only useful after a picture has been picked. Before that, the launch test
        // shows it disabled.
        view(R.id.encode).performClick();
        return text(R.id.enc);
    }

    private static Bitmap decode(String base64) {
        // Decoding and then reading the bitmap lets tests compare sizes instead of exact bytes.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void launchUnpaidShowsNoteOnceLoadsAdsAndAsksPermissions() {
        // An unpaid launch starts with Encode and Copy disabled and asks for permissions under
        // request code 101. It logs three ad steps and shows the note once, storing "Opened".
        assertEquals(Color.WHITE, this.<TextView>view(R.id.textinf).getCurrentTextColor());
        assertFalse(view(R.id.encode).isEnabled());
        assertFalse(view(R.id.cpy).isEnabled());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        String ads = ShadowLog.getLogsForTag("Ads").toString();
        assertTrue(ads, ads.contains("Mobile ads initialized") && ads.contains("Banner ad requested") && ads.contains("Interstitial ad requested"));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Important note", shadowOf(note).getTitle().toString());
        assertTrue(activity.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getBoolean("Opened", false));

        // A second launch finds "Opened" already true, so no new dialog appears and the latest
        // dialog is still the first one.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(note, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void launchPaidHidesBannerAndWithPermissionsAsksNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // The "payed" flag and both storage permissions are set before this second launch, which
        // then hides the banner and requests nothing.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit().putBoolean("payed", true).apply();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // This clears setUp's launch logs, so the empty check below covers only the paid launch.
        ShadowLog.clear();

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, view(R.id.adView2).getVisibility());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void pickImageStartsPickerAndDisablesPic() {
        view(R.id.pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Request code 1 marks this result as a picked image, and pic stays disabled until a
        // decode re-enables it.
        assertEquals(1, pick.requestCode);
        assertFalse(view(R.id.pic).isEnabled());
    }

    @Test
    public void encodeShowsBase64OfJpegAndEnablesCopy() throws Exception {
        String encoded = pickAndShowEncoded();
        Bitmap bitmap = decode(encoded);
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        // A picture under 2 MB is re-encoded at quality 80.
        byte[] jpeg = MediaProvider.jpeg(40, 30);
        ByteArrayOutputStream at80 = new ByteArrayOutputStream();
        // Decoding the same JPEG and compressing it at 80 gives the expected bytes, so the Base64
        // must match exactly.
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).compress(Bitmap.CompressFormat.JPEG, 80, at80);
        assertEquals(Base64.encodeToString(at80.toByteArray(), Base64.DEFAULT), encoded);
        assertTrue(view(R.id.cpy).isEnabled());
        assertEquals("Finished, copy the text!", text(R.id.state));
    }

    @Test
    public void copyPutsTextOnClipboardAndClearsFields() throws Exception {
        String encoded = pickAndShowEncoded();
        // dec holds text beforehand so the test can show that Copy clears it as well as enc.
        this.<TextView>view(R.id.dec).setText("old");
        view(R.id.cpy).performClick();
        assertEquals(encoded, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", text(R.id.enc));
        assertEquals("", text(R.id.dec));
    }

    @Test
    public void pastePutsPlainTextClipIntoDec() {
        clipboard().setPrimaryClip(ClipData.newPlainText("simple text", "aGVsbG8="));
        click(activity, "Paste");
        assertEquals("aGVsbG8=", text(R.id.dec));
    }

    @Test
    public void decodeShowsImageAlsoWithDataPrefixAndNoneForPlainText() throws Exception {
        String encoded = pickAndShowEncoded();
        // The screen's decoder skips everything up to the first comma, so a data-URL prefix still
        // yields the 40x30 picture.
        this.<TextView>view(R.id.dec).setText("data:image/jpeg;base64," + encoded);
        view(R.id.decode).performClick();

        Bitmap shown = ((BitmapDrawable) this.<ImageView>view(R.id.image).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        assertTrue(text(R.id.state).startsWith("Finished, scroll down."));
        assertEquals(Color.GREEN, this.<TextView>view(R.id.textinf).getCurrentTextColor());
        assertTrue(view(R.id.pic).isEnabled());
        // After a decode the button shows "Decode" again, textinf turns green and pic is enabled.
        assertEquals("Decode", text(R.id.decode));

        // Text that is not an image leaves a drawable whose bitmap is null rather than throwing.
        this.<TextView>view(R.id.dec).setText("hello");
        view(R.id.decode).performClick();
        assertNull(((BitmapDrawable) this.<ImageView>view(R.id.image).getDrawable()).getBitmap());
    }

    private Bitmap decodeAndSave() throws Exception {
        // This runs the full flow: pick, encode, move the text into dec, decode, then tap the
        // image to save it. The bitmap shown is returned for later size checks.
        this.<TextView>view(R.id.dec).setText(pickAndShowEncoded());
        view(R.id.decode).performClick();
        view(R.id.image).performClick();
        return ((BitmapDrawable) this.<ImageView>view(R.id.image).getDrawable()).getBitmap();
    }

    @Test
    public void tapOnImageSavesJpegThroughMediaStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        decodeAndSave();
        // The provider's first insert is named "inserted1", so the saved JPEG is that file in the
        // temporary folder.
        File saved = MediaProvider.file(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "inserted1"));
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // On this path the toast names the relative Pictures folder.
        assertEquals("Image saved to Pictures/Image to Text - Base64", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bugReportSendsMailToSupport() {
        click(activity, "Report a bug");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] {"support@app.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void buyOpensFiles() {
        // The "Files" label starts the Files activity, which is checked by its class name.
        click(activity, "Files");
        assertEquals(Files.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickCancelledChangesNothingAndNoCursorOrNoImageToastsError() throws Exception {
        view(R.id.pic).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // A cancelled pick leaves state empty and shows no toast.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("", text(R.id.state));
        assertNull(ShadowToast.getLatestToast());

        view(R.id.pic).performClick();
        // No provider serves the authority "nothing", which gives "Unexpected error" and leaves
        // Encode disabled.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://nothing/1")));
        assertEquals("Unexpected error", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.encode).isEnabled());

        view(R.id.pic).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(MediaProvider.add("notes.txt", "hello".getBytes())));
        assertEquals("An error has occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteWithEmptyOrNonTextClipboardKeepsDec() {
        this.<TextView>view(R.id.dec).setText("kept");
        // The first Paste meets an empty clipboard and the second a Uri clip. Neither replaces
        // "kept".
        click(activity, "Paste");
        clipboard().setPrimaryClip(ClipData.newRawUri("uri", Uri.parse("content://media/1")));
        click(activity, "Paste");
        assertEquals("kept", text(R.id.dec));
    }

    @Test
    public void saveWithoutStorageOrFolderToastsFailureAndBelow29WritesFile() throws Exception {
        // External storage is not mounted yet, so this first save fails with the permission toast.
        Bitmap bitmap = decodeAndSave();
        assertEquals("Failed to save image. Is the storage permission allowed?", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int sdk = Build.VERSION.SDK_INT;
        // At SDK 28 the save writes a file into a folder under external storage instead of through
        // MediaStore.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        File dir = new File(Environment.getExternalStorageDirectory(), "Image to Text - Base64");
        try {
            // A file where the folder goes: nothing can be written there.
            assertTrue(dir.createNewFile());
            view(R.id.image).performClick();
            assertEquals("Failed to save image. Is the storage permission allowed?", ShadowToast.getTextOfLatestToast());
            // With the blocking file deleted, the next tap can create the folder and write into
            // it.
            assertTrue(dir.delete());
            view(R.id.image).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        File[] saved = dir.listFiles();
        // Exactly one image was written, and it has the decoded bitmap's width.
        assertEquals(1, saved.length);
        assertEquals(bitmap.getWidth(), BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // On the SDK 28 path the toast shows the absolute folder path.
        assertEquals("Image saved to /storage/emulated/0/Image to Text - Base64", ShadowToast.getTextOfLatestToast());
    }
}
