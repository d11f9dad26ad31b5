/*
 * Binds compilations as cards showing a title, a tracks count, a picture and an overlay tinted
 * from that picture's colors, with separate callbacks for tapping the card and its play button.
 * The picture is loaded as a bitmap and a Palette is generated from it asynchronously. The
 * resulting gradient goes on the overlay only if the overlay's tag still holds the same picture
 * URL, which ties the late result to the row's current binding.
 */
package kg.o.music.presentation.ui.global.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.graphics.Palette
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.CompilationModel

class CollectionMainAdapter constructor(
        private val items: List<CompilationModel>,
        private val listener: (Int) -> Unit,
        private val playListener: (Int) -> Unit
) : AbsCompilationAdapter<CollectionMainAdapter.ViewHolder>(items) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val subtitle: TextView = view.findViewById(R.id.subtitle)
        val image: ImageView = view.findViewById(R.id.image)
        val blur: View = view.findViewById(R.id.blur)
        val play: View = view.findViewById(R.id.play)
    }

    override fun create(view: View): ViewHolder = ViewHolder(view)

    override fun resource(): Int = R.layout.list_item_main_collection

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        with(holder) {
            title.text = model.title
            subtitle.text = getTracksCount(subtitle, model.melodiesAmount)
            setupPlaceholder(image)
            makeBlur(itemView.context, model.pictureUrl, image, blur)
            itemView.setOnClickListener { listener.invoke(position) }
            // Both listeners get the bound position, and the play view's own click listener keeps
            // its taps from reaching the card listener.
            play.setOnClickListener { playListener.invoke(position) }
        }
    }

    // Loads the picture and tints the overlay with a gradient from its dark vibrant color
    private fun makeBlur(
            context: Context,
            uri: String,
            target: ImageView,
            overlay: View) {

        // A recycled row drops the last compilation's gradient, and a palette that comes for it later
        // is not applied.
        overlay.setBackgroundResource(R.drawable.collection_shade)
        // onGenerated compares against this URL tag, so it must be set before the load starts.
        overlay.tag = uri
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(object : BitmapImageViewTarget(target) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // super shows the bitmap through the target, and the color filter is then
                        // cleared so the picture is drawn untinted.
                        super.onResourceReady(resource, transition)
                        target.setImageBitmap(resource)
                        target.clearColorFilter()
                        // With a listener, generate works off the main thread and calls
                        // onGenerated later, when the row may already be bound to another
                        // compilation.
                        Palette.Builder(resource).generate(object : Palette.PaletteAsyncListener {
                            override fun onGenerated(palette: Palette?) {
                                val gradientDrawable = getGradientDrawable(palette!!)
                                if (overlay.tag == uri)
                                    overlay.background = gradientDrawable
                            }
                        })
                    }
                })
    }

    /**
     * Builds a top-to-bottom gradient from the dark vibrant color at alpha 0 to an opaque,
     * slightly darker copy. For rgb(40, 20, 5) it runs from argb(0, 40, 20, 5) to argb(255, 30,
     * 10, 5), since abs turns 5 - 10 into 5 instead of a negative channel. With no dark vibrant
     * swatch, the default 0 gives transparent black fading to argb(255, 10, 10, 10).
     */
    fun getGradientDrawable(palette: Palette): GradientDrawable {
        val darkVibrantColor = palette.getDarkVibrantColor(0)
        val transparentStart = Color.argb(
                0,
                Color.red(darkVibrantColor),
                Color.green(darkVibrantColor),
                Color.blue(darkVibrantColor)
        )
        val darkEnd = Color.argb(
                255,
                Math.abs(Color.red(darkVibrantColor) - 10),
                Math.abs(Color.green(darkVibrantColor) - 10),
                Math.abs(Color.blue(darkVibrantColor) - 10)
        )
        with(GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(transparentStart, darkEnd)
        )) {
            // Square corners, and with hands back the configured drawable itself.
            cornerRadius = 0f
            return this
        }
    }
}
