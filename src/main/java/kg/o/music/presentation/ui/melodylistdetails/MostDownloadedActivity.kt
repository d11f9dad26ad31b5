/*
 * Shows the most downloaded tracks and needs no intent arguments. onCreate starts
 * loadMostDownloaded, the retry button repeats it, and each new count from scrolling calls it
 * again with that count. The main_downloads string is both the toolbar title and the label passed
 * with the MOST_DOWNLOADED queue id.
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

class MostDownloadedActivity : AbsListActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadMostDownloaded()
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getString(R.string.main_downloads)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Retry uses the same call without a count that onCreate makes.
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadMostDownloaded() }
    }

    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadMostDownloaded(count) }

    /**
     * The position goes to the presenter unchanged, together with the queue id and label.
     */
    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, CustimQueueIds.MOST_DOWNLOADED.id, getString(R.string.main_downloads))

    override fun shuffle() = presenter.shuffle(CustimQueueIds.MOST_DOWNLOADED.id, getString(R.string.main_downloads))

}
