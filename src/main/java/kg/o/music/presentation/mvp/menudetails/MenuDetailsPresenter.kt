/*
 * Checks whether an album or melody is a favorite through the interactor and passes the answer to
 * the view on the main thread, while the queue checks read the inherited playerManager directly.
 * When a favorite check fails with an expired session, the interactor refreshes it and the same
 * check runs again. Every other failure, including a failed refresh, ends with favorite(false) on
 * the view.
 */
package kg.o.music.presentation.mvp.menudetails

import com.arellomobile.mvp.InjectViewState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import kg.o.music.domain.menudetails.MenuDetailsInteractor
import kg.o.music.presentation.mvp.global.AbsPresenter
import kg.o.music.presentation.utils.AppUtils

@InjectViewState
class MenuDetailsPresenter : AbsPresenter<MenuDetailsView>() {
    /**
     * Created with the presenter and shared by the check, refresh and logout calls.
     */
    private val menuDetailsInteractor: MenuDetailsInteractor = MenuDetailsInteractor()

    /**
     * Each retry is a new call to this method, so an expired-session error on the retry starts
     * another refresh.
     */
    fun checkAlbumIsFavorite(id: Long) {
        menuDetailsInteractor.checkAlbum(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isFavorite -> viewState.favorite(isFavorite) },
                        Consumer { throwable -> 
                            // On an expired session refresh it and retry; log out if the server ended it
                            if (AppUtils.sessionExpired(throwable)) {
                                // Only a completed refresh reruns the check; a refresh error goes
                                // to the consumer below.
                                menuDetailsInteractor.refresh()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(Action { checkAlbumIsFavorite(id) }, Consumer { err: Throwable -> 
                                            if (AppUtils.userLogoutFromServer(err)) {
                                                // Logout is subscribed with no callbacks, so its
                                                // result never reaches the view.
                                                menuDetailsInteractor.logout()
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe()
                                            }

                                            // Runs after any refresh failure, whether or not
                                            // logout was started, so every failed refresh still
                                            // gives the view an answer.
                                            viewState.favorite(false)
                                        })
                            } else {
                                viewState.favorite(false)
                            }
                        }
                )
    }

    /**
     * Same flow as checkAlbumIsFavorite but through checkMelody, and a retry reruns this melody
     * check.
     */
    fun checkMelodyIsFavorite(id: Long) {
        menuDetailsInteractor.checkMelody(id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { isFavorite -> viewState.favorite(isFavorite) },
                        Consumer { throwable -> 
                            // On an expired session refresh it and retry; log out if the server ended it
                            if (AppUtils.sessionExpired(throwable)) {
                                menuDetailsInteractor.refresh()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(Action { checkMelodyIsFavorite(id) }, Consumer { err: Throwable -> 
                                            if (AppUtils.userLogoutFromServer(err)) {
                                                menuDetailsInteractor.logout()
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe()
                                            }

                                            viewState.favorite(false)
                                        })
                            } else {
                                viewState.favorite(false)
                            }
                        }
                )
    }

    /**
     * Answered at once on the caller's thread, with no error handling or session refresh.
     */
    fun checkMelodyIsQueued(id: Long) {
        viewState.inQueue(playerManager.melodyInQueue(id))
    }

    fun checkAlbumIsQueued(id: Long) {
        viewState.inQueue(playerManager.albumInQueue(id))
    }
}
