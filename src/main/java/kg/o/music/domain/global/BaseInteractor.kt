/*
 * Shared base for interactors that holds one instance of each repository and builds reactive calls
 * on them. Most operations first check the stored login flag, then read the saved token from
 * preferences and pass it to a playlist or subscriber-media repository call. If the user is not
 * logged in, the chain fails with NotAuthorizedException before any token is read. Work is moved
 * to the io scheduler, and refresh swaps the saved token for a new one from the auth repository.
 */
package kg.o.music.domain.global

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kg.o.music.NurtelecomApplication
import kg.o.music.data.repositories.AlbumRepositoryImpl
import kg.o.music.data.repositories.ArtistRepositoryImpl
import kg.o.music.data.repositories.AuthRepositoryImpl
import kg.o.music.data.repositories.CompilationRepositoryImpl
import kg.o.music.data.repositories.GenresRepositoryImpl
import kg.o.music.data.repositories.MelodyRepositoryImpl
import kg.o.music.data.repositories.PlaylistRepositoryImpl
import kg.o.music.data.repositories.PreferencesRepositoryImpl
import kg.o.music.data.repositories.SubscriberMediaRepositoryImpl
import kg.o.music.domain.global.exceptions.NotAuthorizedException
import kg.o.music.domain.global.models.PlaylistCreateStatus

open class BaseInteractor {

    val albumRepository = AlbumRepositoryImpl()
    val artistRepository = ArtistRepositoryImpl()
    val genresRepository = GenresRepositoryImpl()
    val melodyRepository = MelodyRepositoryImpl()
    val preferencesRepository = PreferencesRepositoryImpl(NurtelecomApplication.context)

    /**
     * Emits whether the track is in favorites, or fails if not logged in.
     */
    fun checkMelody(id: Long): Single<Boolean> =
        checkLoginAndGetToken()
            .flatMap {
                playlistRepositories.checkTrackInFavorite(it, id)
            }

    fun addTracksToMedia(trackIds: List<Long>): Completable =
        checkLoginAndGetToken().flatMapCompletable {
            playlistRepositories.addMelodiesToFavorite(it, trackIds)
        }

    /**
     * The list overload works on favorites through the playlist repository, while the single-id
     * overload below goes through subscriber media instead.
     */
    fun deleteTrackFromMedia(trackIds: List<Long>): Completable =
        checkLoginAndGetToken().flatMapCompletable {
            playlistRepositories.deleteMelodiesFromFavorite(it, trackIds)
        }

    fun deleteTrackFromMedia(trackId: Long): Completable =
        checkLoginAndGetToken().flatMapCompletable {
            subscriberMediaRepository.deleteTrackFromMedia(it, trackId)
        }

    fun addAlbumToMedia(albumId: Long): Completable =
        checkLoginAndGetToken().flatMapCompletable {
            subscriberMediaRepository.addAlbumToMedia(it, albumId)
        }

    fun deleteAlbumFromMedia(albumId: Long): Completable =
        checkLoginAndGetToken().flatMapCompletable {
            subscriberMediaRepository.deleteAlbumFromMedia(it, albumId)
        }

    /**
     * The empty string from toSingleDefault only turns the completed login check into a Single. It
     * is discarded and replaced by the stored token, and a failed check skips getToken.
     */
    fun checkLoginAndGetToken(): Single<String> = isLoginCompletable()
        .subscribeOn(Schedulers.io()).toSingleDefault("")
        .flatMap {
            preferencesRepository.getToken()
        }

    /**
     * There is no login check here: the current token is exchanged through the auth repository and
     * the result is saved, completing once it is stored.
     */
    fun refresh(): Completable = preferencesRepository.getToken().subscribeOn(Schedulers.io())
        .flatMap {
            authRepository.refresh(it)
        }.flatMapCompletable {
            preferencesRepository.setToken(it)
        }

    // Completes when logged in, otherwise fails with NotAuthorizedException
    fun isLoginCompletable(): Completable = preferencesRepository.isLogin().flatMapCompletable { flag ->
        CompletableSource { observer ->
            if (flag) observer.onComplete()
            else observer.onError(NotAuthorizedException())
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Unlike isLoginCompletable, this emits true when logged in and errors otherwise, so it never
     * emits false, and it sets no scheduler.
     */
    fun isLogin(): Single<Boolean> = preferencesRepository.isLogin()
        .flatMap { login ->
            Single.create<Boolean> { emitter ->
                if (login) emitter.onSuccess(login)
                else emitter.onError(NotAuthorizedException())
            }
        }

    /**
     * Each artist melody is mapped to its melodyMarkerplaceId and collected back into a list, so
     * an empty melody list gives an empty id list.
     */
    fun getArtistTracksIds(id: Long): Single<List<Long>> {
        return melodyRepository
            .getArtistMelodies(id)
            .subscribeOn(Schedulers.io())
            .flatMapIterable { it }.map {
                it.melodyMarkerplaceId
            }.toList()
    }

    /**
     * Uses the same login-then-token steps as checkLoginAndGetToken, written inline; ids may be
     * null and is passed through unchanged.
     */
    fun createPlaylist(title: String, ids: List<Long>?): Single<PlaylistCreateStatus> =
        isLoginCompletable().subscribeOn(Schedulers.io()).toSingleDefault("")
            .flatMap {
                preferencesRepository.getToken()
            }.flatMap {
                playlistRepositories.createPlaylist(it, title, ids)
            }.map {
                // drop the first and last character of the raw response
                it.substring(1, it.length - 1)
            }.map {
                // For example, a response of "ABC" including quotes becomes ABC. valueOf throws if
                // that text names no constant, and that error fails the Single.
                PlaylistCreateStatus.valueOf(it)
            }


    /**
     * These properties are initialized at construction, in declaration order, before any method
     * here can run.
     */
    val playlistRepositories = PlaylistRepositoryImpl()

    val authRepository = AuthRepositoryImpl()
    val compilationRepository = CompilationRepositoryImpl()
    val subscriberMediaRepository = SubscriberMediaRepositoryImpl()

    /**
     * Delegates the logout to preferences on the io scheduler.
     */
    fun logout(): Completable = preferencesRepository.logout().subscribeOn(Schedulers.io())
}
