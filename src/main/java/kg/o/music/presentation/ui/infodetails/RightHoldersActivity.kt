/*
 * Shows a fixed text page under a titled toolbar and hands the toolbar's navigation click to the
 * presenter; onCreate sets everything up once.
 */
package kg.o.music.presentation.ui.infodetails

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.arellomobile.mvp.presenter.InjectPresenter
import kg.o.music.R
import kg.o.music.presentation.mvp.infodetails.RightHoldersPresenter
import kg.o.music.presentation.mvp.infodetails.RightHoldersView
import kg.o.music.presentation.ui.global.BaseMvpActivity

/**
 * Static page about the right holders, opened from the info screen. The default
 * BackNavigator closes it on presenter.back().
 */
class RightHoldersActivity : BaseMvpActivity(), RightHoldersView {

    @InjectPresenter
    lateinit var presenter: RightHoldersPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_right_holders)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.right_holders)
        setSupportActionBar(toolbar)
        // presenter is read only inside the click lambda, so the lateinit field has to be bound by
        // the first click rather than here.
        toolbar.setNavigationOnClickListener { presenter.back() }

        findViewById<TextView>(R.id.text).setText(R.string.right_holders_text)
    }
}
