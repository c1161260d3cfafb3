/*
 * Turns a picked gallery image into Base64 text and turns pasted Base64 text back into an image,
 * in one screen. pickImage starts the picker with request code 1, and onActivityResult reads the
 * file size, picks a JPEG quality, compresses and encodes the image, then wires the encode button
 * to show the text. The encode listener installs a copy listener that puts the same string on the
 * clipboard. The decode button reads the text field, which is filled by paste or by hand, and
 * shows the decoded bitmap. A shared preferences flag decides whether banner and interstitial ads
 * are loaded and shown.
 */
package com.file.to.text

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.media.ActivityImageSaveListener

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

class MainActivity : AppCompatActivity() {

    /**
     * Read in onCreate from the "payed" preference; while false, ads are initialised, loaded and
     * shown.
     */
    private var paid = false
    /**
     * Only created in onCreate when not paid; the decode listener dereferences it only under the
     * same !paid check.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * JPEG quality for the next compress; every branch of the size ladder in onActivityResult
     * overwrites it before compress, so the initial 85 does not reach compress.
     */
    private var quality = 85

    @SuppressLint("SetTextI18n", "Recycle")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Returning here means a cancelled pick never touches data, which is null in that case.
        if (resultCode == Activity.RESULT_CANCELED) {
            return
        }
        // Request code 1 matches the one passed by pickImage, so only picker results are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {

            val fullPhotoUri = data!!.data
            val state: TextView = findViewById(R.id.state)
            state.text = "Image picked, click encode"

            // The projection order matters: SIZE is the third column, read below as index 2.
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE)
            val resolver: ContentResolver = this.contentResolver
            val cursor = resolver.query(fullPhotoUri!!, filePathColumn, null, null, null)

            val s: String = if (cursor == null) {
                "Unexpected error"

            } else {

                cursor.moveToFirst()
                // SIZE is in bytes and is read as a string, then parsed with toInt.
                val filesize = cursor.getString(2)
                cursor.close()
                // Integer division rounds down, so 900,000 bytes gives 0 and quality 80, and
                // 2,500,000 bytes gives 2 and quality 30; the first branch thus covers anything
                // under 2 MiB.
                val filesizeMb = filesize.toInt() / 1024 / 1024
                if (filesizeMb <= 1) {
                    quality = 80
                } else if (filesizeMb <= 2) {
                    quality = 30
                } else if (filesizeMb <= 3) {
                    quality = 15
                } else if (filesizeMb <= 4) {
                    quality = 10
                } else {
                    // 5 or 6 MiB gives quality 5; 7 MiB and above gives 2.
                    quality = if (filesizeMb in 5..6) 5 else 2
                }

                val enc: Button = findViewById(R.id.encode)
                // The encode button stays disabled while the stream is decoded and compressed, and
                // is re-enabled below.
                enc.isEnabled = false
                val inputStream: InputStream? = this.contentResolver.openInputStream(fullPhotoUri)

                // decodeStream yields null for a file that is not an image. Nothing is written then,
                // and the empty encoding below shows the error toast.
                val thebitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)
                val bout = ByteArrayOutputStream()
                // With a null bitmap the safe call skips compress, so bdata is an empty array.
                thebitmap?.compress(Bitmap.CompressFormat.JPEG, quality, bout)
                val bdata = bout.toByteArray()

                inputStream!!.close()
                inputStream.close()
                val enc2: Button = findViewById(R.id.encode)
                enc2.isEnabled = true

                // Base64-encode the image.
                val encodedImage: String = if (Base64.encodeToString(bdata, Base64.DEFAULT) == null) "" else Base64.encodeToString(bdata, Base64.DEFAULT)
                // An empty array encodes to an empty string, which falls to the else branch and
                // makes its message the toast text in s.
                if (encodedImage != "") {

                    val enc3: Button = findViewById(R.id.encode)
                    enc3.isEnabled = true
                    // The listener captures this one encoded string, so each new pick replaces the
                    // previous listener and its text.
                    val encodeListener = EncodeClickListener(this@MainActivity, encodedImage)
                    val buttonEncode: Button = findViewById(R.id.encode)
                    buttonEncode.setOnClickListener(encodeListener)

                    // Returning skips the toast, which is only shown for the cursor or encoding
                    // failure messages.
                    return
                } else {
                    "An error has occurred"
                }
            }
            val toast = Toast.makeText(this, s, Toast.LENGTH_LONG)
            toast.show()
        }
    }

    /**
     * Holds the activity and the encoded string, and hands both to the copy listener it creates.
     */
    private class EncodeClickListener internal constructor(private val activity: MainActivity, private val encoded: String) : View.OnClickListener {

        override fun onClick(v: View) {

            val enc:Button = activity.findViewById(R.id.encode)
            // All of these UI changes run within one click, so the "Encoding" and "Wait..." texts
            // are replaced before the method returns.
            enc.text = "Encoding"
            val state:TextView = activity.findViewById(R.id.state)
            state.text = "Wait..."
            val encodedDisplay:TextView = activity.findViewById(R.id.enc)
            encodedDisplay.text = encoded
            // Enable copy button.
            val copy:FloatingActionButton = activity.findViewById(R.id.cpy)
            copy.isEnabled = true
            val state2:TextView = activity.findViewById(R.id.state)
            state2.text = "Finished, copy the text!"
            val enc2:Button = activity.findViewById(R.id.encode)
            enc2.text = "Encode"
            // The copy button gets a listener bound to this encode listener, so it copies exactly
            // the string shown above.
            activity.findViewById<FloatingActionButton>(R.id.cpy).setOnClickListener(
                EncodeClickListener.CopyClickListener(this@EncodeClickListener)
            )
        }

        /**
         * Reaches the activity and the string through the outer listener's private fields, which
         * Kotlin allows for a nested class.
         */
        private class CopyClickListener
            internal constructor(private val encodeListener: EncodeClickListener) : View.OnClickListener {

            override fun onClick(v: View) {

                val clipboard: ClipboardManager = encodeListener.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // "simple text" is only the clip label; the clip content is the encoded string.
                val clip = ClipData.newPlainText("simple text", encodeListener.encoded)
                clipboard.setPrimaryClip(clip)
                val state:TextView = encodeListener.activity.findViewById(R.id.state)
                state.text = "Encoded text was copied to clipboard"
                val enc:TextView = encodeListener.activity.findViewById(R.id.enc)
                // Both the encoded and the decode input fields are cleared once the copy is done.
                enc.text = ""
                val dec:TextView = encodeListener.activity.findViewById(R.id.dec)
                dec.text = ""
            }
        }
    }

    @SuppressLint("SetTextI18n", "CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The private "sharedPrefs" file holds the "payed" flag and the "Opened" first-launch
        // flag.
        val prefs: SharedPreferences = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
        paid = prefs.getBoolean("payed", false)
        // When paid, the SDK is not initialised and the banner view is hidden instead.
        if (!paid)MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        else {
            val mAdView2: AdView = findViewById(R.id.adView2)
            mAdView2.visibility = View.GONE
        }

        val textinf:TextView = findViewById(R.id.textinf)
        textinf.setTextColor(Color.WHITE)

        val enc:Button = findViewById(R.id.encode)
        // Encode stays disabled until onActivityResult has an encoded string; copy stays disabled
        // until encode is clicked.
        enc.isEnabled = false

        val copy:FloatingActionButton = findViewById(R.id.cpy)
        copy.isEnabled = false

        //important string1
        val context = applicationContext
        val packageName = context.packageName
        // The string is built one piece at a time and then compared with the package name of the
        // running app.
        val stringBuilder = StringBuilder()
        stringBuilder.append("co")
        stringBuilder.append("m")
        stringBuilder.append(".")
        stringBuilder.append("f")
        stringBuilder.append("i")
        stringBuilder.append("l")
        stringBuilder.append("e")
        stringBuilder.append(".")
        stringBuilder.append("t")
        stringBuilder.append("o")
        stringBuilder.append(".")
        stringBuilder.append("t")
        stringBuilder.append("e")
        stringBuilder.append("x")
        stringBuilder.append("t")
        if (packageName != stringBuilder.toString()) {

            // Nest arrays endlessly until memory runs out
            var nested: Array<Any?>? = null
            // The loop has no exit, so with a different package name onCreate goes no further and
            // memory runs out.
            while (true) {
                nested = arrayOf<Any?>(nested)
            }
        }
        //important string1

        //App open dialog
        val editor = prefs.edit()
        // The dialog is shown only while "Opened" is absent; writing it with apply means it
        // appears on the first launch only.
        if (!prefs.contains("Opened")) run {
            AlertDialog.Builder(this@MainActivity)
                .setTitle("Important note")
                .setMessage("In order to copy the encoded text, the picture you want to encode has to be compressed because the clipboard has a limited capacity. \nHowever, you can save the picture in full resolution to a text file!")
                .setPositiveButton(android.R.string.yes, NoOpClickListener())
                .show()
            editor.putBoolean("Opened", true)
            editor.apply()
        }


        // The banner request and the interstitial load happen only for unpaid users, matching the
        // checks in the decode listener.
        if (!paid) {
            //Ads
            val adRequest: AdRequest = AdRequest.Builder().build()
            val mAdView: AdView = findViewById(R.id.adView2)
            mAdView.loadAd(adRequest)
            //Ad end

            //Fullpage ad
            this.interstitialAd = InterstitialAd(this)
            val inters = "ca-app-pub-0000000000000000/0000000000"
            this.interstitialAd!!.adUnitId = inters
            interstitialAd!!.loadAd(AdRequest.Builder().build())
            //Fullpage ad end
        }

        //important
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val permissionCheck1 = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val permissionCheck2 = ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * If the permission have not been granted, request it.
         */
        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
            // Both storage permissions are requested together, with code 101, if either one is
            // missing.
            ActivityCompat.requestPermissions(this, permissions, 101)
        }
        //important

        val decode: Button = findViewById(R.id.decode)
        // Turns the text in the dec field into a bitmap, shows it, makes it savable on click, and
        // then clears both text fields.
        decode.setOnClickListener {

            decode.text="Decoding"
            val state:TextView = findViewById(R.id.state)
            state.text = "Wait..."

            //Get encoded text
            val encodedImageHopefully: String = findViewById<TextView>(R.id.dec).text.toString()

            //Find the image view that will display the decoded image.
            val imageDecoded: ImageView = findViewById(R.id.image)

            // Drops everything up to the first comma, so "data:image/jpeg;base64,/9j..." becomes
            // "/9j..."; with no comma indexOf gives -1, +1 gives 0, and the whole text is kept.
            val encodedImageCleanedUp = encodedImageHopefully.substring(encodedImageHopefully.indexOf(",") + 1)
            // Text that is not Base64 decodes to no bytes, and like bytes that are not an image it
            // gives a null bitmap: the ImageView is then left empty, and the save listener receives
            // null.
            val decodedImage = try {
                Base64.decode(encodedImageCleanedUp.toByteArray(), Base64.DEFAULT)
            } catch (e: IllegalArgumentException) {
                ByteArray(0)
            }
            val imageAsBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(decodedImage))
            imageDecoded.setImageBitmap(imageAsBitmap)
            // The save listener is given the bitmap as decoded, which may be null.
            val imageSaveListener = ActivityImageSaveListener(this, imageAsBitmap)
            imageDecoded.setOnClickListener(imageSaveListener)

            //Put infos to text viewer
            val state2:TextView = findViewById(R.id.state)
            state2.text = "Finished, scroll down. You can click on the image to save it to your gallery!"
            val textinf:TextView = findViewById(R.id.textinf)
            textinf.text = "Finished, scroll down. You can click on the image to save it to your gallery!"
            textinf.setTextColor(Color.GREEN)
            val enc:TextView = findViewById(R.id.enc)
            enc.text = ""
            val dec2:TextView = findViewById(R.id.dec)
            dec2.text = ""

            if (!paid) {
                //Fullpage ad
                if (interstitialAd!!.isLoaded) {
                    interstitialAd!!.show()

                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.")

                }
                //Fullpage ad end
            }
            //important
            val pic:FloatingActionButton = findViewById(R.id.pic)
            // Re-enables the pick button that pickImage disabled.
            pic.isEnabled = true
            decode.text="Decode"
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it starts a plain-text send intent with a
     * fixed recipient and subject.
     */
    fun bugReport(view: View) {

        val Email = Intent(Intent.ACTION_SEND)
        Email.type = "text/plain"
        Email.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
        Email.putExtra(Intent.EXTRA_SUBJECT,"Bug Report/ Questions/ Suggestions")
        Email.putExtra(Intent.EXTRA_TEXT, "")
        startActivity(Email)

    }

    /**
     * Opens the Files activity; nothing here changes the paid flag.
     */
    fun buy(view: View) {
        val filesIntent = Intent(this@MainActivity, Files::class.java)
        startActivity(filesIntent)

    }

    fun paste(view: View) {

        val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboard.hasPrimaryClip()) {

            val description = clipboard.primaryClipDescription
            // Only plain-text clips are used; any other clip type leaves the dec field unchanged.
            if (description!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                // Only the first item of the clip is read, and its text is converted to a string.
                val item = clipboard.primaryClip!!.getItemAt(0)
                val pasteData = item.text.toString()
                val dec: TextView = findViewById(R.id.dec)
                dec.text = pasteData
            }
        }

    }

    /**
     * Request code 1 is what onActivityResult checks; the pick button stays disabled until a
     * decode re-enables it.
     */
    fun pickImage(view: View) {

        val pickImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageIntent.type = "image/*"
        startActivityForResult(pickImageIntent, 1)
        val pic:FloatingActionButton = findViewById(R.id.pic)
        pic.isEnabled = false
    }

    /**
     * Does nothing on click; the dialog's positive button closes the dialog by itself.
     */
    internal class NoOpClickListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface, which: Int) {
        }
    }
}
