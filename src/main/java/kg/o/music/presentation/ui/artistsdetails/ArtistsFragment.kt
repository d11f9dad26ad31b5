/*
 * Shows a list of artists and switches among three panels: the list, a progress indicator and a
 * no-internet panel with a retry button. The presenter drives the screen by calling the view
 * methods, and the fragment sends retry and row clicks back to it. Moxy fills the presenter field
 * through `ArtistsFragment$$PresentersBinder`, so it is set before these callbacks run.
 */
package kg.o.music.presentation.ui.artistsdetails

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType

import kg.o.music.R
import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsPresenter
import kg.o.music.presentation.mvp.artistsdetails.ArtistsDetailsView
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.ArtistsDataUIModel
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.global.adapters.ArtistWithLetterAdapter

class ArtistsFragment: BaseMvpFragment(), ArtistsDetailsView {

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle to rebuild itself.
         */
        fun newInstance(): ArtistsFragment = ArtistsFragment()

    }

    /**
     * With GLOBAL type and tag "artist", Moxy keeps one presenter under that tag, and any view
     * injecting the same tag shares its instance and state; the tag and type must match the
     * binder.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = "artist")
    lateinit var presenter: ArtistsDetailsPresenter

    /**
     * Passing false leaves attaching the view to the fragment manager, which adds it to the
     * container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_artists, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager is set only once, here; showContent later only swaps adapters on this
        // same RecyclerView.
        this.view!!.findViewById<RecyclerView>(R.id.content).layoutManager = LinearLayoutManager(context)

        // Retry asks the presenter to reload; the presenter then answers through showLoading,
        // showContent or showNoInternet.
        this.view!!.findViewById<TextView>(R.id.retry).setOnClickListener {
            presenter.loadContent()
        }
    }

    /**
     * The progress view is left as it is here, so the presenter must also call hideLoading to
     * remove the spinner.
     */
    override fun showContent(model: ArtistsDataUIModel) {
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.VISIBLE

        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
        // A new adapter replaces the old list on each call; a click hands the row's position to
        // the presenter.
        view!!.findViewById<RecyclerView>(R.id.content).adapter =
                ArtistWithLetterAdapter(model.artists, { position -> presenter.openArtist(position) })
        view!!.findViewById<RecyclerView>(R.id.content).adapter!!.notifyDataSetChanged()
    }

    /**
     * The list and the no-internet panel are both hidden so that only the spinner shows while
     * loading.
     */
    override fun showLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE

    }

    override fun hideLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * This is the opposite state to showContent: only the no-internet panel, with its retry
     * button, stays visible.
     */
    override fun showNoInternet() {
        view!!.findViewById<RecyclerView>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE
    }

    override fun showSnackbar(text: String) {
        // The list view is passed only as an anchor, and Snackbar finds the parent layout to show
        // in from it.
        Snackbar.make(view!!.findViewById<RecyclerView>(R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    override fun updatePlayerProgress(progress: Int) {
        TODO("not implemented")
    }

    override fun setTitle(title: String, subtitle: String) {
        TODO("not implemented")
    }

    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        TODO("not implemented")
    }

    override fun showAuthDialog(target: Int) {
        TODO("not implemented")
    }

    override fun setMiniPLayer(isEnabled: Boolean) {
        TODO("not implemented")
    }

    override fun setPLaying(isPLaying: Boolean) {
        TODO("not implemented")
    }


}
