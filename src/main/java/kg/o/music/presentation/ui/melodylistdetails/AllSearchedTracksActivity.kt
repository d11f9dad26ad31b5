/*
 * Shows every track that matches a search text, using the shared list screen from AbsListActivity,
 * which calls the readArgs, initToolbar and disposable hooks. The text comes from the intent and
 * is used for the first load in onCreate, for the retry button and for each further load driven by
 * scrolling the list. Playing and shuffling use the SEARCH queue id.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.R
import kg.o.music.playerstaff.CustimQueueIds

class AllSearchedTracksActivity : AbsListActivity() {

    lateinit var text: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading text throws unless readArgs has already assigned it during super.onCreate.
        presenter.loadAllSearchedMelodies(text)
    }

    override fun readArgs() {
        text = intent.extras.getString("text")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.search_all_tracks)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadAllSearchedMelodies(text) }
        findViewById<FloatingActionButton>(R.id.fab).visibility = View.GONE
    }

    /**
     * distinctUntilChanged skips a count equal to the last one, so the counts 20, 20, 40 start
     * loads for 20 and 40 only.
     */
    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadAllSearchedMelodies(text, count) }

    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, CustimQueueIds.SEARCH.id, getString(R.string.lores))

    override fun shuffle() = presenter.shuffle(CustimQueueIds.SEARCH.id, getString(R.string.lores))

}
