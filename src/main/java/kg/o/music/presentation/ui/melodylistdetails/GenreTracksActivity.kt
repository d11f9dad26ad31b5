/*
 * Lists the tracks of one genre, taking its id and title from the intent extras. The id drives the
 * first load, the retry and the loads that follow scrolling. The title goes unchanged into the
 * toolbar and serves as the queue label.
 */
package kg.o.music.presentation.ui.melodylistdetails

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kg.o.music.R

class GenreTracksActivity : AbsListActivity() {

    var id: Long = 0
    lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.loadGenreMelodies(id)
    }

    override fun readArgs() {
        id = intent.extras.getLong("id")
        title = intent.extras.getString("title")
    }

    override fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Set directly, whereas the artist screen wraps its title in a format string.
        toolbar.title = title
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { presenter.back() }
        findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadGenreMelodies(id) }
    }

    override fun disposable(): Disposable = getScrollObservable(findViewById<RecyclerView>(R.id.tracks))
            .observeOn(AndroidSchedulers.mainThread())
            .distinctUntilChanged()
            .subscribe { count -> presenter.loadGenreMelodies(id, count) }

    /**
     * The genre id is passed as the queue id for both playing and shuffling.
     */
    override fun toggleMelody(position: Int) = presenter.toggleMelody(position, id, title)

    override fun shuffle() = presenter.shuffle(id, title)

}
