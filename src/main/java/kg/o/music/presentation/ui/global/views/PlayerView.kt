/*
 * A mini player bar that inflates its own layout and forwards taps on the whole bar, the toggle
 * button and the more button to an optional OnMiniPLayerActionListener. Taps before
 * setActionListener is called do nothing, because the listener is null. Callers drive the display
 * through setPlaying for the toggle icon, updateProgress for the bar and setTitle for the two text
 * lines, while hideView and showView switch visibility.
 */
package kg.o.music.presentation.ui.global.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import kg.o.music.R

class PlayerView : RelativeLayout {

    private lateinit var progress: ProgressBar
    private var actionListener: OnMiniPLayerActionListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The init block runs after the super call of whichever constructor is used, so all three
     * constructors inflate the layout and wire the clicks.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_mini_player, this)

        setOnClickListener {
            actionListener?.onPlayerClicked()
        }

        findViewById<ImageView>(R.id.toggle).setOnClickListener {
            actionListener?.onToggleClicked()
        }

        findViewById<ImageView>(R.id.more).setOnClickListener {
            actionListener?.onMenuClicked()
        }

        progress = findViewById(R.id.progress_mini_player)
        // With max at 100, updateProgress expects a percentage, so 50 fills half the bar.
        progress.max = 100
    }

    /**
     * setup listener to listen mini player actions
     */
    fun setActionListener(listener: OnMiniPLayerActionListener) {
        actionListener = listener
    }

    /**
     * hide mini player view
     */
    fun hideView(animate: Boolean) {
        // The view is hidden straight away by setting it to GONE.
        this.visibility = View.GONE
    }

    /**
     * show mini player view
     */
    fun showView(animate: Boolean) {
        this.visibility = View.VISIBLE
    }

    /**
     * to change toggle state
     */
    fun setPlaying(isPLaying: Boolean) {
        // The toggle shows the pause icon while playing and the play icon otherwise.
        if (isPLaying) {
            findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.btn_miniplayer_pause)
        } else {
            findViewById<ImageView>(R.id.toggle).setImageResource(R.drawable.btn_miniplayer_play)
        }
    }

    fun updateProgress(progressPercent: Int) {
        progress.progress = progressPercent
    }

    fun setTitle(title: String, subtitle: String) {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.artist).text = subtitle
    }

    interface OnMiniPLayerActionListener {
        /**
         * click handle for pause play action
         */
        fun onToggleClicked()

        /**
         * click handle for player action
         */
        fun onPlayerClicked()

        /**
         * click handle for menu action
         */
        fun onMenuClicked()
    }

    /**
     * When an animation with this listener attached ends, the view is set to GONE.
     */
    private val listener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {

        }

        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationStart(animation: Animator) {

        }
    }
}
