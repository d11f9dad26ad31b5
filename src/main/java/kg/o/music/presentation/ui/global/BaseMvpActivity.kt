package kg.o.music.presentation.ui.global

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.ViewGroup

import com.arellomobile.mvp.MvpAppCompatActivity

import kg.o.music.NurtelecomApplication
import kg.o.music.R
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator

import ru.terrakok.cicerone.Navigator

/**
 * Base activity that owns a non-cancelable progress dialog and attaches its navigator to the
 * application's navigator holder only while it is resumed.
 */
abstract class BaseMvpActivity : MvpAppCompatActivity() {

    private lateinit var progressBar: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressBar = DialogFactory.progress(this)
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Paired with removeNavigator in onPause, so navigation commands reach only the foreground
        // activity.
        NurtelecomApplication.navigatorHolder.setNavigator(navigator())
    }

    override fun onPause() {
        super.onPause()
        NurtelecomApplication.navigatorHolder.removeNavigator()
    }

    open fun navigator(): Navigator? = BackNavigator(this)

    fun show() {
        progressBar.show()
        // The width is set after show() so that it replaces the size the dialog window takes on
        // showing; show and hide need onCreate to have run first.
        progressBar.window.setLayout(resources.getDimensionPixelSize(R.dimen.dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
    fun hide() = progressBar.dismiss()
}
