/*
 * Shows a fixed text page under a titled toolbar, with the navigation click passed to the
 * presenter; everything is set up once in onCreate.
 */
package kg.o.music.presentation.ui.infodetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import kg.o.music.R
import kg.o.music.presentation.mvp.infodetails.AboutServicePresenter
import kg.o.music.presentation.mvp.infodetails.AboutServiceView
import kg.o.music.presentation.ui.global.BaseMvpActivity

/**
 * Static page about the service, opened from the info screen. The default
 * BackNavigator closes it on presenter.back().
 */
class AboutServiceActivity : BaseMvpActivity(), AboutServiceView {

    @InjectPresenter
    lateinit var presenter: AboutServicePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_service)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.about_service)
        setSupportActionBar(toolbar)
        // The lambda reads presenter at click time, so the lateinit field must be bound before the
        // first click, not before this line.
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.text).setText(R.string.about_service_text)
    }
}
