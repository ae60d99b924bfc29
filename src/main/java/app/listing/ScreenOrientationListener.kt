/*
 * Turns raw sensor angles into portrait or landscape notifications for subclasses, and only while
 * the system auto-rotate setting is on. onOrientationChanged sorts the angle into four 40-degree
 * bands around 0, 90, 180 and 270 and remembers the band it last entered. It then passes a Surface
 * rotation to applyRotation. applyRotation combines that rotation with the device's natural
 * orientation, which is computed once and cached, and calls onRotationChanged with a Configuration
 * orientation.
 */
package app.listing

import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import android.view.WindowManager
import app.App
import java.util.concurrent.locks.ReentrantLock

abstract class ScreenOrientationListener(context: Context) : OrientationEventListener(context) {
    /**
     * A value of 0 means not yet computed, because both Configuration orientation constants are
     * non-zero.
     */
    private var displayRotation = 0
    private val lock = ReentrantLock(true)
    private var lastRotation = -1
    /**
     * Band last entered, as one of the SENSOR_ constants, or 0 before any band.
     */
    private var orientationState = 0
    abstract fun onRotationChanged(rotation: Int)
    /**
     * @return the device's natural orientation, [Configuration.ORIENTATION_PORTRAIT]
     * or [Configuration.ORIENTATION_LANDSCAPE]; computed once and cached.
     */
    private fun getDisplayRotation(): Int {
        if (displayRotation == 0) {
            lock.lock()
            displayRotation = computeDisplayRotation(App.context())
            lock.unlock()
        }
        return displayRotation
    }

    /**
     * For example, a phone held upright reports rotation 0 with a portrait configuration, so it is
     * natural portrait. A tablet at rotation 90 with a portrait configuration is natural
     * landscape.
     */
    private fun computeDisplayRotation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val config = context.resources.configuration
        val rotation = windowManager.defaultDisplay.rotation
        val landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE
        val device_dD = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180 //if true the display is in its natural orientation
        return if (device_dD && landscape || !device_dD && !landscape) {
            Configuration.ORIENTATION_LANDSCAPE
        } else {
            Configuration.ORIENTATION_PORTRAIT
        }
    }

    private fun applyRotation(newRotation: Int) {
        val oldRotation = getDisplayRotation()
        var screenRotation = oldRotation
        if (newRotation == Surface.ROTATION_0 || newRotation == Surface.ROTATION_180) {
            //the screen keeps the device's natural orientation
            screenRotation = oldRotation
        } else {
            //a quarter turn swaps portrait and landscape
            screenRotation = if (oldRotation == Configuration.ORIENTATION_LANDSCAPE) {
                Configuration.ORIENTATION_PORTRAIT
            } else {
                Configuration.ORIENTATION_LANDSCAPE
            }
        }
        onRotationChanged(screenRotation)
    }

    override fun onOrientationChanged(orientation: Int) {
        if (Settings.System.getInt(App.context().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
            return
        }
        // Stays -1, the value of ORIENTATION_UNKNOWN, for angles between bands such as 30 or 130.
        var rotation = -1
        if ((orientation >= 340 || orientation < 20) && orientationState != SENSOR_PORTRAIT) {
            orientationState = SENSOR_PORTRAIT
            rotation = Surface.ROTATION_0
        } else if (70 <= orientation && 110 >= orientation && orientationState != SENSOR_LANDSCAPE_90) {
            orientationState = SENSOR_LANDSCAPE_90
            rotation = Surface.ROTATION_90
        } else if (160 <= orientation && 200 >= orientation && orientationState != SENSOR_PORTRAIT_REVERSE) {
            orientationState = SENSOR_PORTRAIT_REVERSE
            rotation = Surface.ROTATION_180
        } else if (250 <= orientation && 290 >= orientation && orientationState != SENSOR_LANDSCAPE_270) {
            orientationState = SENSOR_LANDSCAPE_270
            rotation = Surface.ROTATION_270
        }
        // Example on a natural-portrait phone: turning to 90 enters the 70 to 110 band and reports
        // landscape. A following 95 leaves rotation at -1, which is stored in lastRotation before
        // returning. A 100 after that equals lastRotation and is skipped, so nothing more is sent
        // until another band is entered.
        if (lastRotation != rotation && orientation != ORIENTATION_UNKNOWN) {
            lastRotation = rotation
            if (rotation == ORIENTATION_UNKNOWN) {
                return
            }
            applyRotation(rotation)
        }
    }

    companion object {
        private const val SENSOR_PORTRAIT = 1
        private const val SENSOR_LANDSCAPE_90 = 2
        private const val SENSOR_PORTRAIT_REVERSE = 3
        private const val SENSOR_LANDSCAPE_270 = 4
    }
}
