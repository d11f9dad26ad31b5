/*
 * Shows the home screen's content blocks as a Moxy view for MainDetailsPresenter: the presenter
 * drives it through the MainDetailsView callbacks (showLoading, showContent, hideLoading,
 * showNoInternet), and each user tap is handed straight back to the presenter. onViewCreated
 * attaches layout managers to the five lists and starts the player, and showContent later fills
 * each block from one HomeDataUIModel, creating fresh adapters each time. The two melody adapters
 * are kept in fields so the presenter can later mark the playing row and play state, while menus
 * and auth dialogs are built on demand and also route their choices to the presenter. View access
 * goes through view!!, so these callbacks must arrive while the fragment's view exists.
 */
package kg.o.music.presentation.ui.maindetails

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kg.o.music.R
import kg.o.music.presentation.mvp.global.mapping.models.AlbumModel
import kg.o.music.presentation.mvp.global.mapping.models.MelodyModel
import kg.o.music.presentation.mvp.global.mapping.uimodels.HomeDataUIModel
import kg.o.music.presentation.mvp.global.routing.RouterConstants
import kg.o.music.presentation.mvp.maindetails.MainDetailsPresenter
import kg.o.music.presentation.mvp.maindetails.MainDetailsView
import kg.o.music.presentation.ui.global.BaseMvpFragment
import kg.o.music.presentation.ui.global.DialogFactory
import kg.o.music.presentation.ui.global.adapters.AlbumAdapter
import kg.o.music.presentation.ui.global.adapters.ArtistAdapter
import kg.o.music.presentation.ui.global.adapters.CollectionMainAdapter
import kg.o.music.presentation.ui.global.adapters.MelodyMainAdapter
import kg.o.music.presentation.ui.homedetails.HomeActivity
import kg.o.music.presentation.ui.menudetails.AlbumMenu
import kg.o.music.presentation.ui.menudetails.MelodyMenu
import kg.o.music.presentation.utils.AppUtils

class MainFragment : BaseMvpFragment(), MainDetailsView {

    /**
     * GLOBAL type with this exact tag, leading space included, identifies the shared presenter
     * instance; MainFragmentPresentersBinder declares the same tag and type, so the two must be
     * changed together.
     */
    @InjectPresenter(type = PresenterType.GLOBAL, tag = " main")
    lateinit var presenter: MainDetailsPresenter

    /**
     * Kept as fields, unlike the other adapters, because the playing-state methods near the end of
     * the class update them after showContent; they stay null until the first showContent, and the
     * ?. calls turn those updates into no-ops before then.
     */
    var adapterNowListening: MelodyMainAdapter? = null
    var adapterNovelty: MelodyMainAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
    inflater.inflate(R.layout.fragment_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only layout managers are set here; adapters are attached later in showContent.
        // Collections, albums and artists scroll horizontally, while news and now-listening are
        // vertical.
        this.view!!.findViewById<RecyclerView>(R.id.rv_news).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rv_collections).layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_listening).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rv_albums).layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.rv_artists).layoutManager = LinearLayoutManager(context, LinearLayout.HORIZONTAL, false)

        // The retry control sits in the no-internet block and asks the presenter to load the
        // content again.
        this.view!!.findViewById<TextView>(R.id.retry).setOnClickListener { presenter.loadContent() }

        presenter.initPLayer()
    }

    /**
     * Only four request codes produce a dialog: the two favorite codes get the favorites dialog,
     * the two playlist codes get the playlist dialog, and any other code shows nothing. Confirming
     * passes the same code to openAuth so the outcome can be matched when it returns through
     * onActivityResult.
     */
    override fun showAuthDialog(code: Int) {
        val clickListener = DialogInterface.OnClickListener { _, _ -> presenter.openAuth(code) }

        if (code == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_FAVORITE
                || code == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_FAVORITE)
            DialogFactory.needAuthDialogForFavorites(context!!, clickListener)
                    .show()
        if (code == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_ALBUM_TO_PLAYLIST
                || code == RouterConstants.REQUEST_AUTH_CODE_FOR_ADDING_TRACK_TO_PLAYLIST)
            DialogFactory.needAuthDialogForPlaylists(context!!, clickListener)
                    .show()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Forwarded so the presenter can handle results, such as the auth flow started from
        // showAuthDialog.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Progress is not hidden here; that is left to hideLoading. Each init step rebuilds its block
     * from the model, so a second call replaces adapters and listeners instead of adding to them.
     */
    override fun showContent(model: HomeDataUIModel) {
        view!!.findViewById<View>(R.id.content).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE

        val hostActivity = activity
        // App bar behaviour is only changed when hosted by HomeActivity; in any other host this
        // step is skipped.
        if (hostActivity is HomeActivity)
            hostActivity.expandAppBar(true)

        initHotHits(model)
        initNews(model)
        initCollections(model)
        initNowListening(model)
        initNewAlbums(model)
        initCharts()
        initTopArtists(model)
        initGenres(model)
    }

    /**
     * Placeholders are set on all four banners first so they show until Glide finishes; the four
     * pictures are loaded with fitCenter, and Glide.with(this) ties the requests to this
     * fragment's lifecycle.
     */
    private fun initHotHits(homeData: HomeDataUIModel) {
        val banner1 = view!!.findViewById<ImageView>(R.id.banner_1)
        AppUtils.setupPlaceholder(banner1)
        val banner2 = view!!.findViewById<ImageView>(R.id.banner_2)
        AppUtils.setupPlaceholder(banner2)
        val banner3 = view!!.findViewById<ImageView>(R.id.banner_3)
        AppUtils.setupPlaceholder(banner3)
        val banner4 = view!!.findViewById<ImageView>(R.id.banner_4)
        AppUtils.setupPlaceholder(banner4)

        val opts = RequestOptions()
        opts.fitCenter()

        Glide.with(this).load(homeData.hotHits.pictureUrl1).apply(opts).into(view!!.findViewById<ImageView>(R.id.banner_1))
        Glide.with(this).load(homeData.hotHits.pictureUrl2).apply(opts).into(view!!.findViewById<ImageView>(R.id.banner_2))
        Glide.with(this).load(homeData.hotHits.pictureUrl3).apply(opts).into(view!!.findViewById<ImageView>(R.id.banner_3))
        Glide.with(this).load(homeData.hotHits.pictureUrl4).apply(opts).into(view!!.findViewById<ImageView>(R.id.banner_4))

        view!!.findViewById<LinearLayout>(R.id.hot_hits_block).setOnClickListener { presenter.openHotHits() }
    }

    /**
     * The first lambda (toggle) and the second (menu) pass the item to the presenter's novelty
     * handlers; the adapter is stored in adapterNovelty so later playing-position updates reach
     * it.
     */
    private fun initNews(homeData: HomeDataUIModel) {
        adapterNovelty = MelodyMainAdapter(
                homeData.novelties,
                { presenter.toggleNovelty(it) },
                { presenter.openNewsMelodyMenu(it) })
        view!!.findViewById<RecyclerView>(R.id.rv_news).adapter = adapterNovelty
        view!!.findViewById<RecyclerView>(R.id.rv_news).adapter!!.notifyDataSetChanged()
        view!!.findViewById<TextView>(R.id.all_news).setOnClickListener { presenter.openNovelty() }
    }

    /**
     * Reads indexes 0 to 4 of genres, so the list needs at least five entries or an
     * IndexOutOfBoundsException is thrown; each label's click passes its own index, so this order
     * must match the presenter's genre list.
     */
    private fun initGenres(homeData: HomeDataUIModel) {
        val genre1 = view!!.findViewById<TextView>(R.id.genre_1)
        val genre2 = view!!.findViewById<TextView>(R.id.genre_2)
        val genre3 = view!!.findViewById<TextView>(R.id.genre_3)
        val genre4 = view!!.findViewById<TextView>(R.id.genre_4)
        val genre5 = view!!.findViewById<TextView>(R.id.genre_5)

        genre1.text = homeData.genres[0]
        genre2.text = homeData.genres[1]
        genre3.text = homeData.genres[2]
        genre4.text = homeData.genres[3]
        genre5.text = homeData.genres[4]

        genre1.setOnClickListener { presenter.openGenre(0) }
        genre2.setOnClickListener { presenter.openGenre(1) }
        genre3.setOnClickListener { presenter.openGenre(2) }
        genre4.setOnClickListener { presenter.openGenre(3) }
        genre5.setOnClickListener { presenter.openGenre(4) }

        view!!.findViewById<TextView>(R.id.show_all).setOnClickListener { presenter.openGenres() }
    }

    /**
     * The lambda order differs from the melody adapters: the open handler comes first and the
     * toggle handler second.
     */
    private fun initCollections(homeData: HomeDataUIModel) {
        view!!.findViewById<RecyclerView>(R.id.rv_collections).adapter = CollectionMainAdapter(
                homeData.compilations,
                { presenter.openCompilation(it) },
                { presenter.toggleCompilation(it) })
        view!!.findViewById<RecyclerView>(R.id.rv_collections).adapter!!.notifyDataSetChanged()

        view!!.findViewById<TextView>(R.id.all_collection).setOnClickListener { presenter.openCompilations() }
    }

    /**
     * Same shape as initNews but wired to the now-listening handlers and stored in
     * adapterNowListening.
     */
    private fun initNowListening(homeData: HomeDataUIModel) {
        adapterNowListening = MelodyMainAdapter(
                homeData.nowListening,
                { presenter.toggleNowListening(it) },
                { presenter.openNowListeningMelodyMenu(it) })
        view!!.findViewById<RecyclerView>(R.id.rv_listening).adapter = adapterNowListening
        view!!.findViewById<RecyclerView>(R.id.rv_listening).adapter!!.notifyDataSetChanged()

        view!!.findViewById<TextView>(R.id.all_tracks).setOnClickListener { presenter.openNowListening() }
    }

    /**
     * The album adapter is not kept in a field, so playing state is never pushed to it.
     */
    private fun initNewAlbums(homeData: HomeDataUIModel) {
        view!!.findViewById<RecyclerView>(R.id.rv_albums).adapter = AlbumAdapter(
                homeData.albums,
                { presenter.openAlbum(it) },
                { presenter.showAlbumMenu(it) })
        view!!.findViewById<RecyclerView>(R.id.rv_albums).adapter!!.notifyDataSetChanged()
    }

    /**
     * Builds three fixed chart tiles that do not depend on the model: each gets a click handler, a
     * title string and a placeholder, then an image from a fixed path made into a full URL by
     * AppUtils.appendBaseUrl. Glide is scoped to each tile view here, not to the fragment.
     */
    private fun initCharts() {
        val opts = RequestOptions()
        opts.fitCenter()

        view!!.findViewById<View>(R.id.chart_1).setOnClickListener { presenter.openRadioHits() }
        view!!.findViewById<View>(R.id.chart_1).findViewById<TextView>(R.id.title).text = getString(R.string.main_radio_hit)
        view!!.findViewById<View>(R.id.chart_1).findViewById<ImageView>(R.id.image).also {
            AppUtils.setupPlaceholder(it)
        }
        Glide.with(view!!.findViewById<View>(R.id.chart_1))
                .load(AppUtils.appendBaseUrl("/banner/melody/100/15710.png"))
                .apply(opts)
                .into(view!!.findViewById<View>(R.id.chart_1).findViewById<ImageView>(R.id.image))

        view!!.findViewById<View>(R.id.chart_2).setOnClickListener { presenter.openMostDownloaded() }
        view!!.findViewById<View>(R.id.chart_2).findViewById<TextView>(R.id.title).text = getString(R.string.main_downloads)
        view!!.findViewById<View>(R.id.chart_2).findViewById<ImageView>(R.id.image).also {
            AppUtils.setupPlaceholder(it)
        }
        Glide.with(view!!.findViewById<View>(R.id.chart_2))
                .load(AppUtils.appendBaseUrl("/banner/melody/50/106587.png"))
                .apply(opts)
                .into(view!!.findViewById<View>(R.id.chart_2).findViewById<ImageView>(R.id.image))

        view!!.findViewById<View>(R.id.chart_3).setOnClickListener { presenter.openTop100() }
        view!!.findViewById<View>(R.id.chart_3).findViewById<TextView>(R.id.title).text = getString(R.string.main_top_hundred)
        view!!.findViewById<View>(R.id.chart_3).findViewById<ImageView>(R.id.image).also {
            AppUtils.setupPlaceholder(it)
        }
        Glide.with(view!!.findViewById<View>(R.id.chart_3))
                .load(AppUtils.appendBaseUrl("/banner/melody/50/116335.png"))
                .apply(opts)
                .into(view!!.findViewById<View>(R.id.chart_3).findViewById<ImageView>(R.id.image))
    }

    private fun initTopArtists(homeData: HomeDataUIModel) {
        view!!.findViewById<RecyclerView>(R.id.rv_artists).adapter = ArtistAdapter(
                homeData.artists,
                { presenter.openArtist(it) })
        view!!.findViewById<RecyclerView>(R.id.rv_artists).adapter!!.notifyDataSetChanged()

        view!!.findViewById<TextView>(R.id.all_artist).setOnClickListener { presenter.openArtists() }
    }

    /**
     * Turns off app bar scrolling for a HomeActivity host and leaves only the progress block
     * visible until showContent or showNoInternet replaces it.
     */
    override fun showLoading() {
        val hostActivity = activity
        if (hostActivity is HomeActivity)
            hostActivity.setupAppbarScrolling(false)

        view!!.findViewById<View>(R.id.progress).visibility = View.VISIBLE
        view!!.findViewById<View>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.GONE
    }

    /**
     * Only the progress block is touched; content visibility is handled by showContent.
     */
    override fun hideLoading() {
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    /**
     * Content and progress are hidden and the no-internet block shown regardless of the host
     * activity.
     */
    override fun showNoInternet() {
        view!!.findViewById<View>(R.id.content).visibility = View.GONE
        view!!.findViewById<View>(R.id.progress).visibility = View.GONE
        view!!.findViewById<View>(R.id.no_internet).visibility = View.VISIBLE

        val hostActivity = activity
        if (hostActivity is HomeActivity) {
            hostActivity.setupAppbarScrolling(false)
        }
    }

    /**
     * Builds a new AlbumMenu each time: it is bound to this fragment's mvpDelegate before prepare
     * receives the album, and each menu action calls the matching presenter method. id and pos are
     * used only by play-next, and the other actions take no arguments.
     */
    override fun showAlbumMenu(id: Long, album: AlbumModel, pos: Int) {
        AlbumMenu(context!!).also {
            it.init(mvpDelegate)
            it.prepare(id, album)
            it.setListener(object : AlbumMenu.AlbumMenuListener {
                override fun onPlayNext() = presenter.addAlbumToPlayNext(id, pos)
                override fun onAddToFavorite() = presenter.addAlbumToFavorite()
                override fun onDeleteFromFavorite() = presenter.deleteAlbumFromFavorite()
                override fun onAddToPlayList() = presenter.addAlbumTracksToPlaylist()
            })
        }.show()
    }
    /**
     * Same pattern as showAlbumMenu for one melody; tapping the title opens the artist through the
     * presenter.
     */
    override fun showMelodyMenu(id: Long, melody: MelodyModel) {
        MelodyMenu(context!!).also {
            it.init(mvpDelegate)
            it.prepare(id, melody)
            it.setListener(object : MelodyMenu.TrackMenuListener {
                override fun onTitlePressed() = presenter.openArtist()
                override fun onPlayNext() = presenter.addMelodyToPlayNext(id)
                override fun onAddToFavorite() = presenter.addTrackToFavorite()
                override fun onDeleteFromFavorite() = presenter.deleteTrackFromFavorite()
                override fun onAddToPlayList() = presenter.addTrackToPlaylist()
            })
        }.show()
    }
    /**
     * Anchored on the activity's android.R.id.content root, so an attached activity is required.
     */
    override fun showSnackbar(text: String) {
        Snackbar.make(activity!!.findViewById<View>(android.R.id.content), text, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Passing -1 to the other adapter clears its highlight, so after either call only one list
     * marks a playing row. For example, novelty position 3 sets 3 on adapterNovelty and -1 on
     * adapterNowListening.
     */
    override fun setPLayingTrackPositionNovelty(position: Int) {
        adapterNovelty?.setPlayingPosition(position)
        adapterNowListening?.setPlayingPosition(-1)
    }
    override fun setPLayingTrackPositionNowListening(position: Int) {
        adapterNowListening?.setPlayingPosition(position)
        adapterNovelty?.setPlayingPosition(-1)
    }
    /**
     * The play flag goes to both adapters; which row it affects depends on the positions set by
     * the two methods above.
     */
    override fun setPLaying(isPLaying: Boolean) {
        adapterNowListening?.setPlaying(isPLaying)
        adapterNovelty?.setPlaying(isPLaying)
    }

    companion object {
        /**
         * Takes no arguments; all data arrives later through the presenter callbacks.
         */
        fun newInstance(): MainFragment = MainFragment()
    }
}
