/*
 * Shows a fixed text page under a toolbar and sends the toolbar's navigation click to the
 * presenter; onCreate does all the work and keeps no state of its own.
 */
package kg.o.music.presentation.ui.infodetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import kg.o.music.R
import kg.o.music.presentation.mvp.infodetails.AboutFuntonePresenter
import kg.o.music.presentation.mvp.infodetails.AboutFuntoneView
import kg.o.music.presentation.ui.global.BaseMvpActivity

/**
 * Static page about Funtone, the "INFO_ABOUT_FUNTONE" screen of the home and album navigators.
 * The default BackNavigator closes it on presenter.back().
 */
class AboutFuntoneActivity : BaseMvpActivity(), AboutFuntoneView {

    @InjectPresenter
    lateinit var presenter: AboutFuntonePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_funtone)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.about_funtone)
        setSupportActionBar(toolbar)
        // presenter is read when the button is clicked, not when the listener is set, so the
        // lateinit field only has to be bound by then.
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.text).setText(R.string.about_funtone_text)
    }
}
