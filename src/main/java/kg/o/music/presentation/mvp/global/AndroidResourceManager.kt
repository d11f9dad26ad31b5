/*
 * Resolves string and plural resources through the given Context behind the ResourcesManager
 * interface, so callers ask for text by resource id.
 */
package kg.o.music.presentation.mvp.global

import android.content.Context
import android.support.annotation.PluralsRes
import android.support.annotation.StringRes
import kg.o.music.domain.global.ResourcesManager
import kg.o.music.presentation.utils.AppUtils

class AndroidResourceManager(private val context: Context) : ResourcesManager
{
    override fun getString(resourceId: Int): String
    {
        return context.getString(resourceId)
    }

    override fun getString(@StringRes resourceId: Int, vararg args: Any): String
    {
        // The args are spread from the vararg array to fill the format placeholders of the
        // resource string.
        return context.getString(resourceId, *args)
    }

    override fun getPluralString(@PluralsRes resourceId: Int, count: Int): String
    {
        return AppUtils.getQuantityString(context, resourceId, count)
    }
}
