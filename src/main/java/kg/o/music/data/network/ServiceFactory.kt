/*
 * Builds one shared OkHttp client and one Retrofit instance, then creates every API service from
 * them, so all requests share timeouts, interceptors and cookies. Its cookie jar keeps cookies per
 * host, merges new ones by name, and adds a language cookie to every outgoing request based on the
 * device locale. Building the client reads the application's debug flag, so this object must first
 * be touched only after the application instance exists. Each service uses
 * NetworkConstants.BASE_URL as its base.
 */
package kg.o.music.data.network

import android.content.pm.ApplicationInfo
import android.util.Log
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kg.o.music.NurtelecomApplication
import kg.o.music.data.network.interceptors.NetworkInterceptor
import kg.o.music.data.network.services.AlbumApiService
import kg.o.music.data.network.services.ArtistApiService
import kg.o.music.data.network.services.AuthenticationApiService
import kg.o.music.data.network.services.BannerApiService
import kg.o.music.data.network.services.CompilationApiService
import kg.o.music.data.network.services.MelodyApiService
import kg.o.music.data.network.services.MelodyRandomApiService
import kg.o.music.data.network.services.PlaylistApiService
import kg.o.music.data.network.services.SearchApiService
import kg.o.music.data.network.services.SubscribeApiService
import kg.o.music.data.network.services.SubscriberHistoryApiService
import kg.o.music.data.network.services.SubscriberMediaApiService
import kg.o.music.data.network.services.TagApiService
import kg.o.music.data.network.services.TopApiService
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

private const val COOKIE_LANGUAGE = "language"

object ServiceFactory {
    /**
     * Object properties initialize top to bottom, so the client must come before retrofit and
     * retrofit before the services; reordering would hand an uninitialized value to the next
     * builder.
     */
    private val okHttpClient: OkHttpClient = createOkHttpClient()
    private val retrofit: Retrofit = createRetrofit(okHttpClient)
    val authenticationApiService = AuthenticationApiService.create(retrofit)
    val playlistApiService = PlaylistApiService.create(retrofit)
    val subscribeApiService = SubscribeApiService.create(retrofit)
    val subscriberHistoryApiService = SubscriberHistoryApiService.create(retrofit)
    val subscriberMediaApiService = SubscriberMediaApiService.create(retrofit)
    val topApiService = TopApiService.create(retrofit)
    val albumApiService = AlbumApiService.create(retrofit)
    val artistApiService = ArtistApiService.create(retrofit)
    val bannerApiService = BannerApiService.create(retrofit)
    val compilationApiService = CompilationApiService.create(retrofit)
    val melodyApiService = MelodyApiService.create(retrofit)
    val melodyRandomApiService = MelodyRandomApiService.create(retrofit)
    val searchApiService = SearchApiService.create(retrofit)
    val tagApiService = TagApiService.create(retrofit)

    private fun createRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Retrofit tries converter factories in the order they are added, so plain String bodies
        // go through the scalars converter before Jackson sees them.
        return Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(NetworkConstants.BASE_URL)
                .build()
    }

    private fun createOkHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Full bodies are logged only in debuggable builds; any other build logs nothing.
        loggingInterceptor.level = if (isDebuggable()) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }

        return OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(NetworkInterceptor())
                .addInterceptor(loggingInterceptor)
                .cookieJar(object : CookieJar {
                    // Per host, so that a cookie one endpoint sets goes to the others too. Requests
                    // run in parallel on OkHttp's threads.
                    private val cookieStore: MutableMap<String?, List<Cookie>?> = Collections.synchronizedMap(HashMap())

                    // A new cookie replaces the stored one of the same name only
                    override fun saveFromResponse(url: HttpUrl?, cookies: List<Cookie>?) {
                        // Example: the store holds [a=1, b=2] and the response sets [b=3], so
                        // names is {b} and the result is [a=1, b=3]. A null url stores under the
                        // null key.
                        val names = cookies.orEmpty().map { it.name() }
                        // The map's own lock covers only single calls; this block keeps the read,
                        // filter and write as one step, so parallel responses don't lose each
                        // other's cookies.
                        synchronized(cookieStore) {
                            cookieStore[url?.host()] = cookieStore[url?.host()].orEmpty().filter { it.name() !in names } + cookies.orEmpty()
                        }
                    }

                    // Replaces any stored language cookie with one matching the device locale
                    override fun loadForRequest(url: HttpUrl?): List<Cookie> {
                        // Read without the lock and copied, so the list edited below never touches
                        // the stored one.
                        var cookies: MutableList<Cookie>? = cookieStore[url?.host()]?.toMutableList()
                        try {
                            cookies = if (cookies == null) {
                                ArrayList()
                            } else {
                                ArrayList(cookies)
                            }
                            // A null url throws here; the catch logs it and the stored cookies are
                            // returned without a language cookie, since cookies was already set to
                            // a non-null list above.
                            val languageCookie: Cookie = Cookie.Builder()
                                    .domain(url!!.host())
                                    .name(COOKIE_LANGUAGE)
                                    .value(cookieValue)
                                    .httpOnly()
                                    .build()
                            val cookieCount = cookies.size
                            // Walks backward so removeAt doesn't shift indices not yet visited;
                            // with [language, x, Language], it removes index 2 and then index 0,
                            // and the match ignores case.
                            for (i in cookieCount - 1 downTo 0) {
                                val name = cookies[i].name()
                                if (name.equals(COOKIE_LANGUAGE, ignoreCase = true)) {
                                    cookies.removeAt(i)
                                }
                            }
                            // The language cookie is never saved to the store, so it is rebuilt
                            // from the current locale on each request.
                            cookies.add(languageCookie)
                        } catch (e: Exception) {
                            Log.w("ServiceFactory", "cookie issue", e)
                        }
                        return cookies!!
                    }
                })
                .build()
    }

    private fun isDebuggable(): Boolean {
        val flags = NurtelecomApplication.context.applicationInfo.flags
        return (flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Only the language code is compared, so country is ignored: ky_KG gives "0" and en_US gives
     * "1".
     */
    private var LOCALE_KG = Locale("ky")

    // "0" when the device language is Kyrgyz, "1" otherwise
    val cookieValue: String
        get() = if (Locale.getDefault().language == LOCALE_KG.language) "0" else "1"
}
