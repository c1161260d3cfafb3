/*
 * Turns a picked picture into Base64 text saved to a chosen document, and turns such a text
 * document back into a displayed picture. Each button starts a system picker with its own request
 * code, and onActivityResult branches on that code when the picker returns. Saving needs two
 * pickers in a row: code 1 reads the image and encodes it into encodedImage, then starts the
 * create-document picker as code 2, which writes that field out. So code 2 relies on code 1 having
 * run first in the same activity instance. Opening is a single step, code 3.
 */
package com.file.to.text

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.media.ImageSaveListener

import java.io.ByteArrayInputStream

/**
 * Saves a picture in full resolution to a text file, and opens such a text file as a picture.
 */
class Files : AppCompatActivity() {

    /**
     * Holds the Base64 text between request 1, which fills it, and request 2, which writes it. It
     * starts empty, so a code-2 result without a preceding code 1 writes an empty file.
     */
    private var encodedImage = ""

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_files)
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed picker returns here before data is touched, so the `!!` below only
        // meets results the picker reported as OK.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        val uri = data!!.data!!
        val state: TextView = findViewById(R.id.state)

        when (requestCode) {
            // An image was picked: its bytes as they are, not re-compressed, become the text.
            1 -> {
                val bytes = contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                // Base64.DEFAULT breaks lines every 76 characters, so the saved file holds several
                // lines. Base64.decode with DEFAULT accepts those line breaks again.
                encodedImage = Base64.encodeToString(bytes, Base64.DEFAULT)
                val createFile = Intent(Intent.ACTION_CREATE_DOCUMENT)
                createFile.addCategory(Intent.CATEGORY_OPENABLE)
                createFile.type = "text/plain"
                createFile.putExtra(Intent.EXTRA_TITLE, "Image.txt")
                // The chosen document comes back as request code 2 and is written there from
                // encodedImage.
                startActivityForResult(createFile, 2)
            }
            // The text file to write was chosen.
            2 -> {
                // `toByteArray()` uses UTF-8, which leaves Base64 characters unchanged, so the
                // file's bytes are exactly the encoded text.
                contentResolver.openOutputStream(uri)!!.use { it.write(encodedImage.toByteArray()) }
                state.text = "The picture was saved to the text file"
            }
            // A text file was opened: decoded as the main screen decodes pasted text.
            3 -> {
                val text = contentResolver.openInputStream(uri)!!.use { it.reader().readText() }
                val decodedImage = try {
                    // Only the text after the first comma is decoded, so
                    // "data:image/jpeg;base64,AAAA" gives "AAAA". Text with no comma gives indexOf
                    // -1, and -1 + 1 = 0 keeps the whole text.
                    Base64.decode(text.substring(text.indexOf(",") + 1).toByteArray(), Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    // Text that is not valid Base64 becomes no bytes, so the next line yields no
                    // bitmap instead of throwing.
                    ByteArray(0)
                }
                // decodeStream gives null for bytes that are not an image, so the ImageView is
                // cleared rather than left showing an old picture.
                val imageAsBitmap = BitmapFactory.decodeStream(ByteArrayInputStream(decodedImage))
                val image: ImageView = findViewById(R.id.image)
                image.setImageBitmap(imageAsBitmap)
                image.setOnClickListener(ImageSaveListener(this, imageAsBitmap))
                state.text = "Finished. You can click on the image to save it to your gallery!"
            }
        }
    }

    fun pickImage(view: View) {

        // Request code 1 sends the picked image to the first branch of onActivityResult.
        val pickImageIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        pickImageIntent.type = "image/*"
        startActivityForResult(pickImageIntent, 1)
    }

    fun openText(view: View) {

        val openFile = Intent(Intent.ACTION_OPEN_DOCUMENT)
        openFile.addCategory(Intent.CATEGORY_OPENABLE)
        openFile.type = "text/plain"
        // Request code 3 routes the chosen document to the decoding branch.
        startActivityForResult(openFile, 3)
    }
}
