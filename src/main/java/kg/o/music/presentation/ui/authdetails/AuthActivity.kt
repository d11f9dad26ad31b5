/*
 * Hosts the auth screen: a toolbar with a back arrow, a link that explains why to register, and
 * tabs over a ViewPager filled by AuthPagerAdapter. Every click goes to the presenter rather than
 * acting directly. The presenter routes through the Cicerone navigator returned by navigator(),
 * where the screen key "TUTORIAL" starts WhyRegisterActivity.
 */
package kg.o.music.presentation.ui.authdetails

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.authdetails.AuthDetailsPresenter
import kg.o.music.presentation.mvp.authdetails.AuthDetailsView
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.tutorialdetails.WhyRegisterActivity

import ru.terrakok.cicerone.Navigator

class AuthActivity : BaseMvpActivity(), AuthDetailsView {

    /**
     * Default LOCAL scope: each activity instance gets its own presenter, filled by
     * `AuthActivity$$PresentersBinder`.
     */
    @InjectPresenter
    lateinit var presenter: AuthDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initToolbar and initView, since both look up views in it.
        setContentView(R.layout.activity_auth)
        initToolbar()
        initView()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            presenter.back()
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.why).setOnClickListener {
            presenter.openWhyRegister()
        }
        // The adapter must be attached before setupWithViewPager, because TabLayout builds its
        // tabs from the adapter's pages and titles.
        findViewById<ViewPager>(R.id.viewpager).adapter = AuthPagerAdapter(this, supportFragmentManager)
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<ViewPager>(R.id.viewpager))
    }

    override fun navigator(): Navigator? {
        // A new BackNavigator is built on each call; a forward to "TUTORIAL" opens
        // WhyRegisterActivity.
        return BackNavigator(this)
                .addForward("TUTORIAL", WhyRegisterActivity::class.java)
    }
}
