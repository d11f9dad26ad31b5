/*
 * Shows the hot hits list and needs no intent arguments, so readArgs is not overridden. Loading
 * starts in onCreate, repeats on retry and continues with each distinct count from scrolling.
 * Playing and shuffling use the HOT_HITS queue id with the same hot_hits string that titles the
 * toolbar.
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

class HotHitsActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadHotHitsMelodies()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.hot_hits)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadHotHitsMelodies() }
    }

    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadHotHitsMelodies(count) }

    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, CustimQueueIds.HOT_HITS.id, getString(R.string.hot_hits))

    override fun shuffle() = presenter.shuffle(CustimQueueIds.HOT_HITS.id, getString(R.string.hot_hits))

}
