/*
 * Shows a list of music compilations and switches the screen between a progress indicator, the
 * list and a no-internet panel as the presenter calls the view methods. The presenter is bound to
 * the field through the binder below, keyed by the GLOBAL type and the tag "compilation". The
 * retry button and taps on list items both hand control back to the presenter, which then drives
 * the next state through showLoading, showContent or showNoInternet.
 */
package kg.o.music.presentation.ui.compilationsdetails

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.R
import kg.o.music.presentation.mvp.compilationsdetails.CompilationsDetailsPresenter
import kg.o.music.presentation.mvp.compilationsdetails.CompilationsDetailsView
import kg.o.music.presentation.mvp.global.mapping.uimodels.CompilationsDataUIModel
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.global.adapters.CompilationAdapter

import kotlinx.android.synthetic.main.fragment_collections.*

class CompilationsFragment : BaseMvpFragment(), CompilationsDetailsView {

    // The GLOBAL type and fixed tag must match the binder's field descriptor, or the library will
    // not bind this field.
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "compilation") lateinit var presenter: CompilationsDetailsPresenter

    companion object {
        fun newInstance(): CompilationsFragment {
            return CompilationsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collections, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the layout manager is set here; the list gets no adapter until the first
        // showContent call.
        content.layoutManager = LinearLayoutManager(context)
        retry.setOnClickListener {
            presenter.loadContent()
        }
    }

    override fun showContent(uiModel: CompilationsDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = View.GONE
        // Each call builds a new adapter that replaces the previous one, and a tapped item is
        // passed straight to openCompilation.
        content.adapter = CompilationAdapter(uiModel.compilations) {
            presenter.openCompilation(it)
        }
        content.adapter!!.notifyDataSetChanged()
    }

    override fun showLoading() {
        progress.visibility = View.VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = View.GONE
    }

    // Only the progress indicator is hidden here, so whether the list or the error panel shows is
    // left to showContent or showNoInternet.
    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        content.visibility = View.GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }
}
