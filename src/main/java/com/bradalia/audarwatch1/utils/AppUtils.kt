/*
 * Holds helpers shared across the app. They check for installed packages through the application's
 * package manager and format epoch seconds with the default locale and time zone. They also find
 * the Monday that TimelineView and DataUtil use to place each week.
 */
package com.bradalia.audarwatch1.utils

import android.content.Context
import android.content.pm.PackageManager
import com.bradalia.audarwatch1.ui.activity.MyApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppUtils {

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so any result means the
     * package is installed.
     */
    fun isInstalled(packageName: String): Boolean = try {
        MyApplication.context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Epoch seconds to "yyyy-MM-dd;HH:mm:ss": the date, then the time of day.
     */
    fun formatDateAndTime(seconds: String): String =
            SimpleDateFormat("yyyy-MM-dd;HH:mm:ss", Locale.getDefault()).format(Date(seconds.toLong() * 1000))

    /**
     * Epoch seconds to "yyyy-MM-dd HH:mm:ss" for display.
     */
    fun formatDisplayTime(seconds: String): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(seconds.toLong() * 1000))

    /**
     * The Monday 00:00 (local time) of the week that holds the given epoch milliseconds.
     */
    fun getThisWeekMonday(millis: Long): Long {
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; (d + 5) % 7 gives Monday 0 through
        // Sunday 6. For example, Wednesday (4) gives 9 % 7 = 2 days back.
        val daysFromMonday = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7
        cal.add(Calendar.DAY_OF_MONTH, -daysFromMonday)
        return cal.timeInMillis
    }

    /**
     * A null versionName comes back as an empty string.
     */
    fun getVerName(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    /**
     * Returns the integer versionCode as a string.
     */
    @Suppress("DEPRECATION")
    fun getVerCode(context: Context): String =
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
}
