/*
 * Reports the app's build date as the modification time of its installed package file, and reports
 * a fixed version string.
 */
package kg.o.music.presentation.mvp.global

import android.annotation.SuppressLint
import android.content.Context
import kg.o.music.domain.global.HardwareInfoManager
import java.io.File
import java.text.SimpleDateFormat

class AndroidHardwareInfoManager(private val context: Context) : HardwareInfoManager
{

    @SuppressLint("SimpleDateFormat")
    override fun getAppBuildDateVersion(): String
    {
        // Stays empty if the package info or file lookup throws.
        var result = ""

        try
        {
            val ai = context.packageManager.getApplicationInfo(context.packageName, 0)
            val packageFile = File(ai.sourceDir)
            val packageFileLastModifiedAt = packageFile.lastModified()
            // The pattern gives a two-digit day and month and a four-digit year, separated by
            // dots.
            result = SimpleDateFormat("dd.MM.yyyy").format(packageFileLastModifiedAt)
        } catch (e: Exception)
        {
            // the build date stays empty when the package file can't be read
        }

        return result
    }

    override fun getAppBuildVersion(): String
    {
        return "1.1"
    }
}
