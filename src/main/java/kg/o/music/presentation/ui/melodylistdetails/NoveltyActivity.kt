/*
 * Shows the novelty tracks and needs no intent arguments. loadNoveltyMelodies runs first in
 * onCreate, again on retry, and with a count each time scrolling emits a new value. The novelties
 * string titles the toolbar and is passed with the NOVELTY queue id for playing and shuffling.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.R
import kg.o.music.playerstaff.CustimQueueIds

class NoveltyActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadNoveltyMelodies()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.novelties)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadNoveltyMelodies() }
    }

    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadNoveltyMelodies(count) }

    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, CustimQueueIds.NOVELTY.id, getString(R.string.novelties))

    /**
     * Shuffle uses the same queue id and label as toggleMelody.
     */
    override fun shuffle() = presenter.shuffle(CustimQueueIds.NOVELTY.id, getString(R.string.novelties))

}
