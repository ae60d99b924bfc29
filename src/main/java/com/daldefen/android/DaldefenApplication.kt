/*
 * Sets up process-wide pieces at launch: multidex, the shared App context, a Timber tree that
 * sends warnings and errors to Crashlytics, WebView debugging for debuggable builds, the
 * foreground listener, and the theme. onCreate attaches the application to App before anything
 * that reads App.appContext. Light or dark mode comes from a boolean preference that isBrightTheme
 * reads and writes.
 */
package com.daldefen.android

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Log
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.edit
import androidx.multidex.MultiDex
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.App
import java.util.regex.Pattern
import theme.ThemeManager
import timber.log.Timber

class DaldefenApplication : Application()
{
    override fun attachBaseContext(base: Context?)
    {
        super.attachBaseContext(base)

        // Runs in attachBaseContext so that the secondary dex files are loaded before onCreate
        // uses classes from them.
        MultiDex.install(this)
    }

    override fun onCreate()
    {
        super.onCreate()

        // Must come before registerLifecycleCallbacks, which reads App.appContext.
        App.attachApplication(this)

        Timber.plant(CrashlyticsTree())
        // Enabled only when the app is marked debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        AppInitializer.registerLifecycleCallbacks()

        val ctx = getApplicationContext()
        ThemeManager.init(ctx)

        applyThemeMode()

        Timber.d("onCreate")
    }

    /**
     * Applies the `bright_theme` preference as the app-wide default night mode.
     */
    private fun applyThemeMode()
    {
        if (isBrightTheme)
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }

    var isBrightTheme: Boolean
        get()
        {
            val sp = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
            // Defaults to true, so a fresh install starts in light mode.
            return sp.getBoolean(brightThemeKey, true)
        }
        set(value)
        {
            // Saves the value first and then applies the mode at once, so the change is visible
            // now and still holds after a restart.
            getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit {
                putBoolean(brightThemeKey, value)
            }
            if (value)
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            else
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }

    /**
     * Forwards warnings and errors to Crashlytics as log lines and non-fatal
     * exceptions.
     */
    private class CrashlyticsTree : Timber.Tree()
    {
        companion object
        {
            // Matches anonymous-class suffixes at the end of a name, such as $1 or $1$2.
            private val TAG_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$")
        }

        private fun callerTag(): String?
        {
            val stack = Throwable().stackTrace
            // Frame 6 is taken as the caller of Timber. A shorter stack gives null, which appears
            // as the text null in the log line.
            if (stack.size <= 6) return null

            val caller = stack[6]
            return tagFromElement(caller)
        }

        private fun tagFromElement(element: StackTraceElement): String
        {
            var className = element.className
            val matcher = TAG_SUFFIX_PATTERN.matcher(className)
            // For example, "com.x.Foo$1" becomes "com.x.Foo" here, and then "Foo" after the
            // package is cut off below.
            if (matcher.find()) className = matcher.replaceAll("")

            val lastDotIndex = className.lastIndexOf('.')
            var tag = className.substring(lastDotIndex + 1)

            // Cut to 23 characters, so a 30-character class name keeps only its first 23.
            if (tag.length > 23) tag = tag.substring(0, 23)
            return tag
        }

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?)
        {
            // Drops VERBOSE, DEBUG and INFO, so only WARN, ERROR and ASSERT reach Crashlytics.
            if (priority < Log.WARN) return

            val actualTag = tag ?: callerTag()

            FirebaseCrashlytics.getInstance().log("$actualTag $message")
            // A throwable is recorded as its own non-fatal report, in addition to the log line.
            if (t != null) FirebaseCrashlytics.getInstance().recordException(t)
        }
    }

    /**
     * Initialized with the instance, so both are set before onCreate reads them through
     * isBrightTheme.
     */
    private val prefsName = "prefs"
    private val brightThemeKey = "bright_theme"
}
