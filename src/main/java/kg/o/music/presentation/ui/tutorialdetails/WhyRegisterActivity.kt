/*
 * Shows the registration slides in a two-dot pager, under a toolbar whose back arrow calls
 * presenter.back(). Unlike the splash screen, it sets its layout directly in onCreate. It then
 * sets up the toolbar and then the components, since both look up views from that layout.
 */
package kg.o.music.presentation.ui.tutorialdetails

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import kg.o.music.R
import kg.o.music.presentation.mvp.tutorialdetails.WhyRegisterDetailsPresenter
import kg.o.music.presentation.mvp.tutorialdetails.WhyRegisterDetailsView
import kg.o.music.presentation.ui.global.AbsBaseHelperActivity

class WhyRegisterActivity : AbsBaseHelperActivity(), WhyRegisterDetailsView {

    @InjectPresenter
    lateinit var presenter: WhyRegisterDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_why_register)

        initToolbar()

        initComponents()
    }

    private fun initToolbar() {
        val toolbar: Toolbar = findViewById(R.id.activity_trends_toolbar)

        setSupportActionBar(toolbar)

        // Back navigation goes through the presenter instead of finishing the activity here.
        toolbar.setNavigationOnClickListener { presenter.back() }
    }

    override fun initComponents() {
        super.initComponents()

        // Same pager and dot setup as the splash screen, but no skip or next buttons are wired
        // here.
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        dotArray = arrayOf<ImageView>(findViewById(R.id.circle1), findViewById(R.id.circle2))

        prepareViewPager()
    }
}
