/*
 * Shows the top hundred track list. A load runs on creation and again on retry. Scroll values from
 * the tracks list request further loads, and play and shuffle requests carry the top 100 queue id
 * and title.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers

import kg.o.music.R
import kg.o.music.playerstaff.CustimQueueIds

class Top100Activity: AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadTopOneHundred()
    }


    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.main_top_hundred)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadTopOneHundred() }
    }

    /**
     * Only a scroll value that differs from the previous one reaches loadTopOneHundred, and it
     * arrives on the main thread.
     */
    override fun disposable()
            = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { presenter.loadTopOneHundred(it) }

    override fun toggleMelody(position: Int) {
        // The toolbar title doubles as the queue name, so the heading and the queue label match.
        presenter.toggleMelody(position, CustimQueueIds.TOP_100.id, getString(R.string.main_top_hundred))
    }

    override fun shuffle() {
        presenter.shuffle(CustimQueueIds.TOP_100.id, getString(R.string.main_top_hundred))
    }

}
