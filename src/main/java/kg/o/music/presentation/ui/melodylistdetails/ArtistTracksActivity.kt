/*
 * Lists one artist's tracks, using the id and title extras read in readArgs. onCreate, the retry
 * button and each new count from list scrolling all call loadArtistMelodies with that id. The
 * title fills the toolbar format string and labels the play queue.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.R

class ArtistTracksActivity : AbsListActivity() {

    /**
     * Stays 0 until readArgs runs, and Bundle.getLong also returns 0 when the extra is absent.
     */
    var id: Long = 0
    lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadArtistMelodies(id)
    }

    override fun readArgs() {
        id = intent.extras.getLong("id")
        title = intent.extras.getString("title")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.artist_tracks_title, title)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadArtistMelodies(id) }
    }

    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadArtistMelodies(id, count) }

    /**
     * The artist id itself is the queue id here, unlike the screens that take theirs from
     * CustimQueueIds.
     */
    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, id, title)

    override fun shuffle() = presenter.shuffle(id, title)

}
