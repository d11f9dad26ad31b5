/*
 * Shows an info screen: inflates its layout, binds four text views and sends taps on three of them
 * to the injected InfoDetailsPresenter. The presenter sends version-and-date text back through
 * showVersionAndDate, which writes into a view bound in onViewCreated. That call therefore has to
 * come after view creation, or the lateinit field throws UninitializedPropertyAccessException.
 */
package kg.o.music.presentation.ui.infodetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.infodetails.InfoDetailsPresenter
import kg.o.music.presentation.mvp.infodetails.InfoDetailsView
import kg.o.music.presentation.ui.global.BaseMvpFragment

class InfoFragment : BaseMvpFragment(), InfoDetailsView {

    /**
     * Set by the MVP library through the binder below. The click lambdas read it only when a tap
     * happens, so it just has to be assigned by then.
     */
    @InjectPresenter
    lateinit var presenter: InfoDetailsPresenter
    private lateinit var date: TextView
    private lateinit var aboutService: TextView
    private lateinit var privacyPolicy: TextView
    private lateinit var rightHolders: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view with id formatted_text is stored as date, and it is the only view the presenter
        // writes to.
        date = view.findViewById(R.id.formatted_text)
        aboutService = view.findViewById(R.id.about_service)
        privacyPolicy = view.findViewById(R.id.privacy_policy)
        rightHolders = view.findViewById(R.id.rightholders)
        aboutService.setOnClickListener { presenter.openAboutService() }
        privacyPolicy.setOnClickListener { presenter.openPrivacyPolicy() }
        rightHolders.setOnClickListener { presenter.openRightHolders() }
    }

    override fun showVersionAndDate(info: String) {
        date.text = info
    }

    companion object {
        fun newInstance() = InfoFragment()
    }
}
