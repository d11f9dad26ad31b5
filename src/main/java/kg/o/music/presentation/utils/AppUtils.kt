/*
 * Groups stateless helpers for presentation code: formatting phone numbers and playback times,
 * building media URLs, turning an app bar collapse factor into alpha values and icons, coloring
 * placeholders, shortening text views, sorting HTTP failures and hiding the keyboard. Each helper
 * depends only on its arguments, Android resources or the media host, which is read once when the
 * object initialises, so the helpers can be called in any order.
 */
package kg.o.music.presentation.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.support.annotation.DrawableRes
import android.support.v4.graphics.ColorUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import kg.o.music.R
import kg.o.music.domain.global.models.Melody
import kg.o.music.presentation.ui.global.RandomColorManager
import kg.o.music.presentation.ui.global.commons.AppBarStateChangeListener
import retrofit2.HttpException
import kotlin.math.min

@Suppress("unused")
object AppUtils {

    /**
     * Needs at least 12 characters and throws StringIndexOutOfBoundsException on shorter input,
     * while characters after the twelfth are dropped; for example, "996555123456" becomes "+996
     * 555-123-456".
     */
    fun formatMsisdn(msisdn: String): String {
        val part1 = msisdn.substring(0, 3)
        val part2 = msisdn.substring(3, 6)
        val part3 = msisdn.substring(6, 9)
        val part4 = msisdn.substring(9, 12)
        return "+$part1 $part2-$part3-$part4"
    }

    // The system property music.media.url points pictures and music at another host.
    private val mediaUrl: String = System.getProperty("music.media.url", "http://media-service.example")

    /**
     * The path is appended after a single slash and is not trimmed.
     */
    fun appendBaseUrl(url: String) = "${mediaUrl}/${url}"

    fun appendMusicUrl(url: String) = "${mediaUrl}/play/${url}"

    fun getQuantityString(context: Context, id: Int, count: Int): String {
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        return context.resources.getQuantityString(id, count, count)
    }

    fun hideBeforeCollapseHalf(factor: Float): Float {
        return when {
            // Inside the range the result is 1 - 2 * factor, so 0.25 gives 0.5; outside it the
            // result is 0.
            factor >= AppBarStateChangeListener.APP_BAR_STATE_ZERO && factor < AppBarStateChangeListener.APP_BAR_STATE_HALF -> (1f - factor * 2)
            else -> 0f
        }
    }

    fun adjustAlpha(color: Int, factor: Float): Int {
        // The factor is capped at 255 and then truncated, so 127.9 becomes alpha 127.
        val alpha = min(factor, 255f).toInt()
        return ColorUtils.setAlphaComponent(color, alpha)
    }

    @DrawableRes
    fun getToolbarNavigationIcon(factor: Float): Int {
        return when {
            // Only an exact match with the zero state gives the plain icon; values above the
            // three-quarter state give the yellow icon, and everything in between gives the hide
            // icon.
            factor == AppBarStateChangeListener.APP_BAR_STATE_ZERO -> R.drawable.btn_appbar_menu
            factor > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER -> R.drawable.btn_appbar_menu_yellow
            else -> R.drawable.btn_appbar_menu_hide
        }
    }

    fun getAlphaForTitleColor(factor: Float): Float {
        return if (factor > AppBarStateChangeListener.APP_BAR_STATE_THREE_QUARTER) {
            /*
                factor | alpha
                 0,75  =  0
                 1,00  =  255
            */
            1020f * factor - 765f
        } else {
            // The result is meant for adjustAlpha; for example, 0.875 gives 127.5, which
            // adjustAlpha truncates to 127.
            0f
        }
    }

    /**
     * Fills the color layer of the view's layered background with a random color
     */
    fun setupPlaceholder(image: View) {
        // Both casts throw unless the background is a layer list whose layer with id color is a
        // GradientDrawable.
        val background = image.background as LayerDrawable
        val shape = background.findDrawableByLayerId(R.id.color) as GradientDrawable
        shape.setColor(RandomColorManager.getRandomColor(image.context))
    }

    fun makeTextViewResizable(tv: TextView, expandText: String) {
        try {
            // The full text is saved in the tag only on the first call, so later calls keep the
            // original text.
            if (tv.tag == null) {
                tv.tag = tv.text
            }
            val vto = tv.viewTreeObserver
            // The layout is not ready until the view is measured, so the work waits for pre-draw;
            // the listener removes itself, so it runs only once.
            vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    tv.viewTreeObserver.removeOnPreDrawListener(this)
                    val lineEndIndex = tv.layout.getLineEnd(0)
                    // lastIndexOf searches backwards from the end of the first line, so if the
                    // first line ends at 30 and there is a comma at 18, the text is cut to 18
                    // characters followed by expandText; with no comma, only the first line is
                    // kept.
                    val endIndex = min(lineEndIndex,
                            tv.text.toString().lastIndexOf(",", lineEndIndex))
                    if (endIndex != -1) {
                        tv.text = tv.text.subSequence(0, endIndex).toString() + " " + expandText
                    } else {
                        tv.text = tv.text.subSequence(0, lineEndIndex).toString()
                    }
                    return true
                }
            })
        } catch (ignored: Exception) {
        }

    }

    fun sessionExpired(throwable: Throwable?): Boolean {
        return if (throwable is HttpException) {
            // Null or non-HTTP errors give false.
            throwable.code() == 401
        } else {
            false
        }
    }

    fun userLogoutFromServer(throwable: Throwable?): Boolean {
        return if (throwable is HttpException) {
            throwable.code() == 403
        } else {
            false
        }
    }

    fun dpToPxls(context: Context, sizeInDp: Int): Float {
        val scale = context.resources.displayMetrics.density
        // The added 0.5 rounds the result when a caller truncates it; for example, 10 dp at
        // density 2.0 gives 20.5.
        return sizeInDp * scale + 0.5f
    }

    fun formatProgressTime(context: Context, time: Long): String {
        // The time is in milliseconds, so 125000 gives 2 minutes and 5 seconds.
        val minutes = time / 1000 / 60
        val seconds = time / 1000 % 60
        return context.resources.getString(R.string.player_time, minutes, seconds)
    }

    fun getMelodiesIds(melodies: List<Melody>): List<Long> {
        val size = melodies.size
        val list = ArrayList<Long>(size)
        for (i in 0 until size) {
            list.add(melodies[i].melodyMarkerplaceId)
        }
        return list
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var view = activity.currentFocus
        if (view == null) {
            // When nothing has focus, a fresh View is used, and it has no window token.
            view = View(activity)
        }
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
