/*
 * Looks up strings by resource id, formatted with vararg arguments or pluralized by count.
 */
package kg.o.music.domain.global

import android.support.annotation.StringRes

interface ResourcesManager {

    fun getString(@StringRes resourceId: Int): String
    fun getString(@StringRes resourceId: Int, vararg args: Any): String
    fun getPluralString(@StringRes resourceId: Int, count: Int): String
}
