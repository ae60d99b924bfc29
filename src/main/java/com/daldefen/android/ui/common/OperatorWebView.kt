package com.daldefen.android.ui.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.daldefen.android.R
import logging.Logger
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Customizable WebView that handle Activity Result for filepicker elements
 */
class OperatorWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {
    private var cameraPhotoPath: String? = null

    private var filePathCallback: ValueCallback<Array<Uri?>>? = null

    private var listenerRef: WeakReference<Activity?>? = null

    private var fragmentRef: WeakReference<Fragment?>? = null

    private var chromeClient: WebChromeClient? = null

    private val acceptType = "*/*"

    private val inputImageTypeDesc: String
        get()= acceptType


    init {
        setupWebView(context)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        var file: File? = null
        val activity = fragmentRef?.get()?.activity
        if (activity != null) file = File.createTempFile(
            "img_" + SimpleDateFormat(
                "yyyyMMdd_HHmmss",
                Locale.getDefault()
            ).format(Date()) + "_", ".jpg", activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        )
        return file
    }

    // create new media to android media store
    private fun saveBitmapToMediaStore(bitmap: Bitmap): Uri? {
        val directory = Environment.DIRECTORY_PICTURES + File.separator + "Daldefen"
        val filename: String = System.currentTimeMillis().toString()
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, directory)
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        var imageUri : Uri? = null
        val activity = fragmentRef?.get()?.activity
        val contentResolver = activity?.contentResolver
        try {
            imageUri = contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                ?: throw IOException("Failed to create new MediaStore record")

            val outputStream: OutputStream? = contentResolver.openOutputStream(imageUri)
            if (outputStream == null) {
                throw IOException("Failed to get output stream.")
            } else {
                outputStream.use {
                    if(!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it))
                        throw IOException("Failed to save bitmap.")
                }
            }
        } catch (ioe: IOException) {
            if (imageUri != null) {
                contentResolver?.delete(imageUri, null, null)
            }
            throw IOException(ioe)
        } finally {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                imageUri?.let { contentResolver?.update(it, contentValues, null, null) }
            }
        }

        return imageUri
    }


    /**
     * @param fragment fragment that starts the file chooser
     */
    fun setListener(fragment: Fragment) {
        fragmentRef = WeakReference(fragment)
    }


    override fun setWebChromeClient(client: WebChromeClient?) {
        this.chromeClient = client
    }

    /**
     * setup custom chrome client to handle request permissions and file chooser
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(context: Context) {
        if (context is Activity) listenerRef = WeakReference(context)
        this.settings.apply {
            javaScriptEnabled = true
            allowFileAccess = true
            domStorageEnabled = true
        }

        // setup custom chrome client for webview
        super.setWebChromeClient(object : WebChromeClient() {
            // forward console messages to the custom client if one is set
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return if (chromeClient != null) {
                    chromeClient!!.onConsoleMessage(consoleMessage)
                } else super.onConsoleMessage(consoleMessage)
            }

            // forward page loading progress to the custom client if one is set
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (chromeClient != null) {
                    chromeClient?.onProgressChanged(view, newProgress)
                } else super.onProgressChanged(view, newProgress)
            }

            override fun onShowFileChooser(
                webViews: WebView?,
                fpCallback: ValueCallback<Array<Uri?>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                var returnValue = false
                val hasFilePermissionRequest = checkPermissions()
                if (hasFilePermissionRequest) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        filePathCallback = fpCallback

                        openFileChooser(
                            fileChooserParams, fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE
                        )
                        returnValue = true
                    }
                }
                return returnValue
            }
        })
    }


    /**
     * method that handle permission request and return actual status
     * @return is permission granted
     */
    fun checkPermissions(): Boolean {
        // Return the current granted state; false right after a request.
        var grantedState = true

        //Version Build checking
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Write access
            val writePermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

            // Camera access
            val cameraPermissionGranted = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED


            // If any is not granted, request permissions via the fragment.
            if (!writePermissionGranted || !cameraPermissionGranted) {
                fragmentRef?.get()?.requestPermissions( arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                ), 3000)
                grantedState = false
            }


        }
        return grantedState

    }

    // Initiating Camera or File capture depending on the accept type of the input elementchain
    fun openFileChooser(
        fileChooserParams: WebChromeClient.FileChooserParams, capture: Boolean
    ) {
        Logger.debug("openFileChooser")
        val fragment = fragmentRef?.get() ?: throw IllegalStateException("Missing fragment")
        val acceptTypes = fileChooserParams.acceptTypes

        // true if the accept types include "*/*" or "image/*"
        var acceptsImages = false

        // accept types could be a comma seperated list, like: "image/*, video/*"
        for (element in acceptTypes) {
            val listOfTypes = element.split(Regex(", ?+")).toTypedArray()
            for (listOfType in listOfTypes) {
                if (listOfType.equals(inputImageTypeDesc) || listOfType.equals("image/*")) acceptsImages =
                    true
            }
        }


        val imageIntent =  Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        val contentIntent =  Intent(Intent.ACTION_GET_CONTENT)
        contentIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentIntent.type = inputImageTypeDesc
        if (capture) {
            contentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }

        var takePictureIntent: Intent? = null

        // Offer the camera if images are accepted
        if (acceptsImages) takePictureIntent = imageIntent

        // prepare a photo file if a camera activity can handle the intent
        fragmentRef?.get()?.activity?.packageManager?.let {
            if (takePictureIntent?.resolveActivity(it) != null) {


                var cameraPhotoFile: File? = null
                try {
                    cameraPhotoFile = createImageFile()
                    takePictureIntent.putExtra("PhotoPath", cameraPhotoPath)
                } catch (ex: IOException) {
                    Logger.error(ex, "Image file creation failed")
                }
                if (cameraPhotoFile == null) {
                    cameraPhotoPath = null
                    takePictureIntent = null
                } else {
                    // this field is not null if we are chosing to send a camera photo
                    cameraPhotoPath = "file:" + cameraPhotoFile.absolutePath

                    // Add the new file to intent results
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", cameraPhotoFile)
                    )
                }
            }
        }

        // Add camera intent only if it exists
        val intentArray: Array<Intent?> =
            if (takePictureIntent != null) arrayOf(takePictureIntent) else arrayOf()

        // Create chooser wrapper around the openfilechooser intent and return the available components
        val chooserIntent =  Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentIntent)

        // Chooser title
        chooserIntent.putExtra(Intent.EXTRA_TITLE, resources.getString(R.string.file_chooser_label))
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)

        // Start the chooser from the fragment
        fragment.startActivityForResult(chooserIntent, FILE_RESULT_CODE)
    }

    /**
     * @param resultCode ActivityResult result code.
     * @param data ActivityResult received data.
     * callback management
     */
    fun handleFileChooserResult(resultCode: Int, data: Intent?) {

        // No IntentPicker selected
        if (resultCode == Activity.RESULT_CANCELED) {
            filePathCallback?.onReceiveValue(null)
            return
        }

        // handle result for selected image by camera or gallery
        var results : Array<Uri?>? = null

        if (resultCode == Activity.RESULT_OK) {

            var dataString: String? = null

            var clipData: ClipData? = null
            try {
                clipData = data!!.clipData
                dataString = data.dataString
            } catch (e: Exception) {}

            // when captured via camera the expected data = null , and uri is in cameraPhotoPath
            // or in other words: when both the clipdata and datastring is null
            if (clipData == null
                && dataString == null
                && cameraPhotoPath != null
            ) {

                results = arrayOf(Uri.parse(cameraPhotoPath))

            } else {
                if(clipData != null) {

                    // multiple clipdata
                    results = Array(clipData.itemCount) { i -> clipData.getItemAt(i).uri }

                } else {
                    var imageBitmap : Bitmap? = null
                    try {
                        val extras: Bundle = data!!.extras!!
                        imageBitmap = extras["data"] as Bitmap
                        //save bitmap
                        val bytes = ByteArrayOutputStream()
                        imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                        val imageUri = saveBitmapToMediaStore(imageBitmap)
                        dataString = imageUri?.toString()
                    } catch (e: Exception){
                        Logger.error(e, "Failed to save captured image")
                    }
                    results = dataString?.let { arrayOf<Uri?>(Uri.parse(it)) }                    }
            }

        }
        filePathCallback?.onReceiveValue(results)
        filePathCallback = null
    }

    companion object {
        const val FILE_RESULT_CODE = 51426
    }
}
