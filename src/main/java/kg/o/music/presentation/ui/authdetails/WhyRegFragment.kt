package kg.o.music.presentation.ui.authdetails

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import kg.o.music.R
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.tutorialdetails.WelcomeTutorialAdapter

/**
 * The "registration" tab of AuthActivity: the same pages that WhyRegisterActivity shows about what
 * registering gives. It has nothing to load or send, so it has no presenter.
 */
class WhyRegFragment : BaseMvpFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_why_reg, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ViewPager>(R.id.view_pager).adapter = WelcomeTutorialAdapter(view.context)
    }

    companion object {
        fun newInstance(): WhyRegFragment = WhyRegFragment()
    }
}
