package kg.o.music.data.repositories

import android.content.Context
import android.content.SharedPreferences

import io.reactivex.Completable
import io.reactivex.Single

import kg.o.music.domain.global.repositories.PreferencesRepository

private const val PREFERENCES_NAME = "music_preferences"
private const val KEY_TOKEN = "token"
private const val KEY_MSISDN = "msisdn"
private const val KEY_LOGIN = "is_login"
private const val KEY_FIRST_START = "is_first_start"

/**
 * Keeps the session (token, msisdn, logged-in flag) and the first-start flag in one
 * SharedPreferences file. Android hands out the same SharedPreferences object for a name, so every
 * instance sees the same values. The Completables and Singles do nothing until subscribed; callers
 * choose the scheduler.
 */
class PreferencesRepositoryImpl(context: Context) : PreferencesRepository {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    override fun setToken(token: String): Completable = Completable.fromAction {
        preferences.edit().putString(KEY_TOKEN, token).commit()
    }

    override fun getToken(): Single<String> = Single.fromCallable {
        preferences.getString(KEY_TOKEN, "") ?: ""
    }

    override fun setLogin(token: String, msisdn: String): Completable = Completable.fromAction {
        preferences.edit()
            .putString(KEY_TOKEN, token)
            .putString(KEY_MSISDN, msisdn)
            .putBoolean(KEY_LOGIN, true)
            .commit()
    }

    override fun isLogin(): Single<Boolean> = Single.fromCallable { isLoginSimple() }

    /**
     * Forgets the session only; the first-start flag stays as it is.
     */
    override fun logout(): Completable = Completable.fromAction {
        preferences.edit()
            .remove(KEY_TOKEN)
            .remove(KEY_MSISDN)
            .remove(KEY_LOGIN)
            .commit()
    }

    /**
     * True only on the very first read: the flag is cleared as soon as it has been read, because
     * nothing else ever sets it.
     */
    override fun isFirstStart(): Single<Boolean> = Single.fromCallable {
        val firstStart = preferences.getBoolean(KEY_FIRST_START, true)
        if (firstStart) preferences.edit().putBoolean(KEY_FIRST_START, false).commit()
        firstStart
    }

    override fun getMsisdn(): Single<String> = Single.fromCallable {
        preferences.getString(KEY_MSISDN, "") ?: ""
    }

    override fun isLoginSimple(): Boolean = preferences.getBoolean(KEY_LOGIN, false)
}
