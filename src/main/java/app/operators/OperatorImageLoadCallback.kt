/*
 * Picasso target that hands each loaded operator logo, keyed by list position, to the manager's
 * cache on a new background thread. Its preparation and failure callbacks do nothing.
 */
package app.operators

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class OperatorImageLoadCallback internal constructor(
    private val operatorManager: OperatorManager,
    private val position: Int) : Target {

    override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
        Thread(Runnable {
            operatorManager.cacheLogo(position, bitmap)
        }).start()
    }

    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

    override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {}
}
