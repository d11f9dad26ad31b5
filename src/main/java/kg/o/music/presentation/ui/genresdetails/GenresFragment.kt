/*
 * Shows the genre list for the genres presenter and switches between three states: the list, a
 * progress indicator and a no-internet panel with a retry button. The presenter drives these
 * states through the view callbacks. showLoading hides everything but progress, and hideLoading
 * only hides progress. showContent reveals the list and hides the no-internet panel, and
 * showNoInternet hides both the list and progress. Taps on a row and on retry go back to the
 * presenter.
 */
package kg.o.music.presentation.ui.genresdetails

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.R
import kg.o.music.presentation.mvp.genresdetails.GenresDetailsPresenter
import kg.o.music.presentation.mvp.genresdetails.GenresDetailsView
import kg.o.music.presentation.mvp.global.mapping.uimodels.GenresDataUIModel
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.global.adapters.GenresAdapter

class GenresFragment : BaseMvpFragment(), GenresDetailsView {

    /**
     * This is a global presenter under the "genres" tag; the presenters binder in this package
     * fills this field with a cast, so the tag and class must match it.
     */
    @InjectPresenter(tag = "genres", type = PresenterType.GLOBAL) lateinit var presenter: GenresDetailsPresenter

    companion object {
        fun newInstance(): GenresFragment = GenresFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.fragment_genres, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside onViewCreated the view returned by onCreateView is already set, so these non-null
        // assertions hold.
        getView()!!.findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent() }
    }

    /**
     * A new adapter is built on every call, so the list always reflects the latest genres.
     */
    override fun showContent(uiModel: GenresDataUIModel) {
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE

        // Passes the tapped row's position to the presenter unchanged.
        val openDetails: (position: Int) -> Unit = { presenter.openGenre(it) }
        view!!.findViewById<RecyclerView>(R.id.content).adapter = GenresAdapter(uiModel.genres, openDetails)
        view!!.findViewById<RecyclerView>(R.id.content).adapter.notifyDataSetChanged()
    }

    override fun showLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    override fun hideLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    override fun showNoInternet() {
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }
}
