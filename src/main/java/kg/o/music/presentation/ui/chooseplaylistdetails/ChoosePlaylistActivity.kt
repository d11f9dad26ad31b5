/*
 * Shows a list of playlists plus an add-playlist row, with a ChoosePlaylistDetailsPresenter
 * deciding what to show and when. Content is loaded from the launching intent at start and again
 * from the retry button. The view then switches between the progress, content and no-internet
 * states. A successful add sets one of two result codes for the caller. Results from the screen
 * opened under the "AUTH" key return through onActivityResult to the presenter.
 */
package kg.o.music.presentation.ui.chooseplaylistdetails

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import com.arellomobile.mvp.presenter.InjectPresenter

import kg.o.music.R
import kg.o.music.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsPresenter
import kg.o.music.presentation.mvp.chooseplaylistdetails.ChoosePlaylistDetailsView
import kg.o.music.presentation.mvp.global.mapping.uimodels.PlaylistsDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.global.routing.navigator.BackNavigator
import kg.o.music.presentation.ui.authdetails.AuthActivity
import kg.o.music.presentation.ui.global.BaseMvpActivity
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.ChoosePlayListAdapter

import kotlinx.android.synthetic.main.activity_choose_playlist.*

import ru.terrakok.cicerone.Navigator

class ChoosePlaylistActivity : BaseMvpActivity(), ChoosePlaylistDetailsView {

    @InjectPresenter
    lateinit var presenter: ChoosePlaylistDetailsPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_playlist)
        val toolbar: Toolbar = findViewById(R.id.bottom_action_bar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Retry repeats exactly this load with the same intent.
        presenter.loadContent(intent)
        retry.setOnClickListener { presenter.loadContent(intent) }
        list.layoutManager = LinearLayoutManager(this)
    }

    /**
     * A new adapter replaces the old one on every call. The callback it receives forwards an Int
     * to presenter.addMelodies, and the empty-state row asks the presenter to add a new playlist.
     */
    override fun showContent(model: PlaylistsDataUIModel) {
        content.visibility = View.VISIBLE
        no_internet.visibility = GONE
        list_item_add_playlist_empty.setOnClickListener { presenter.addNewPlaylist() }
        val addMelodies: (Int) -> Unit = { index -> presenter.addMelodies(index) }
        list.adapter = ChoosePlayListAdapter(model.playlists, addMelodies)
    }

    /**
     * Whatever value the dialog hands back goes straight to presenter.addMelodies.
     */
    override fun showNewPlaylistDialog() {
        DialogFactory.addNewPlaylistDialog(
                this,
                { presenter.addMelodies(it) }
        ).show()
    }

    /**
     * Content and the no-internet view are hidden too, so only the progress is visible while
     * loading.
     */
    override fun showLoading() {
        progress.visibility = VISIBLE
        content.visibility = View.GONE
        no_internet.visibility = GONE
    }

    override fun hideLoading() {
        progress.visibility = View.GONE
    }

    override fun showNoInternet() {
        content.visibility = GONE
        progress.visibility = View.GONE
        no_internet.visibility = View.VISIBLE
    }

    /**
     * The two RouterConstants codes let the caller tell which kind of success happened. setResult
     * alone does not finish the activity.
     */
    override fun successForOnce() {
        setResult(RouterConstants.RESULT_SUCCESS_FOR_ONCE)
    }

    override fun successForMany() {
        setResult(RouterConstants.RESULT_SUCCESS_FOR_MANY)
    }

    override fun showSnackbar(text: String) {
        Snackbar.make(root, text, Snackbar.LENGTH_SHORT).show()
    }

    override fun showAlert(text: String) {
        DialogFactory.simpleDialog(this, text).show()
    }

    override fun showLoadingSecond() {
        show()
    }

    override fun hideLoadingSecond() {
        hide()
    }

    /**
     * Passes the "AUTH" key with AuthActivity to BackNavigator's addForwardWithResult. The result
     * of that screen comes back through onActivityResult below.
     */
    override fun navigator(): Navigator? {
        return BackNavigator(this).addForwardWithResult("AUTH", AuthActivity::class.java)
    }

    /**
     * The super call runs first, and then the presenter receives the request code, result code and
     * data unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
