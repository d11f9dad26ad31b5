/*
 * Checks whether an album is already in the logged-in subscriber's media, fetching the session
 * token first.
 */
package kg.o.music.domain.menudetails

import io.reactivex.Single
import kg.o.music.domain.global.BaseInteractor

class MenuDetailsInteractor : BaseInteractor() {

    fun checkAlbum(id: Long): Single<Boolean> {
        return checkLoginAndGetToken().flatMap { subscriberMediaRepository.checkAlbumInMedia(it, id) }
    }
}
