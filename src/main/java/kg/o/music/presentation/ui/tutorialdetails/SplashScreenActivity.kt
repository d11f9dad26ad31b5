/*
 * Shows the welcome slides in a pager and sends the user home through the presenter. onCreate
 * registers Crashlytics through Fabric and asks the presenter to check the first start. The layout
 * and button listeners are built later, in lazyInitUi. Skip, or Next on the last slide, calls
 * startHome, and navigator() maps the "HOME" key to HomeActivity.
 */
package kg.o.music.presentation.ui.tutorialdetails

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.ImageView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import kg.o.music.R
import kg.o.music.presentation.mvp.global.routing.navigator.NavigatorExt
import kg.o.music.presentation.mvp.tutorialdetails.TutorialDetailsPresenter
import kg.o.music.presentation.mvp.tutorialdetails.TutorialDetailsView
import kg.o.music.presentation.ui.global.AbsBaseHelperActivity
import kg.o.music.presentation.ui.homedetails.HomeActivity
import ru.terrakok.cicerone.Navigator

class SplashScreenActivity : AbsBaseHelperActivity(), TutorialDetailsView {

    @InjectPresenter
    lateinit var presenter: TutorialDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Fabric.with(this, Crashlytics())

        presenter.checkFirstStart()
    }

    /**
     * Inflates the layout before initComponents, because every findViewById there needs these
     * views in place.
     */
    override fun lazyInitUi() {
        setContentView(R.layout.activity_splash_screen)

        initComponents()
    }

    override fun initComponents() {
        super.initComponents()

        // viewPager and dotArray belong to the base class and must be assigned before
        // prepareViewPager is called.
        viewPager = findViewById<ViewPager>(R.id.view_pager)
        dotArray = arrayOf<ImageView>(findViewById(R.id.circle1), findViewById(R.id.circle2))

        prepareViewPager()

        val btnSkip: Button = findViewById(R.id.btn_skip)
        val btnNext: Button = findViewById(R.id.btn_next)

        btnSkip.setOnClickListener {
            presenter.startHome()
        }

        // Moves to the next slide, or opens home after the last one
        btnNext.setOnClickListener {
            // Index of the slide after the one shown. With a two-page adapter on page 1, this is
            // 2, so hasNext is false and home opens.
            val current = viewPager!!.currentItem + 1

            if (hasNext(current)) {
                viewPager!!.currentItem = current
            } else {
                presenter.startHome()
            }
        }
    }

    /**
     * True while item is a valid page index; both !! throw if the pager or its adapter is not set
     * yet.
     */
    private fun hasNext(item: Int) = item < viewPager!!.adapter!!.count

    /**
     * Routes the "HOME" screen key to HomeActivity, started as a new task.
     */
    override fun navigator(): Navigator? =
            NavigatorExt(this).addForwardAsNewTask("HOME", HomeActivity::class.java)
}
