/*
 * Passes each request on unchanged, and turns a socket timeout or an unknown-host failure into
 * NoInternetException, so callers see one error type for both; other failures are thrown as they
 * are.
 */
package kg.o.music.data.network.interceptors

import kg.o.music.domain.global.exceptions.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetworkInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        try {
            return chain.proceed(builder.build())
        } catch (e: SocketTimeoutException) {
            throw NoInternetException()
        } catch (e: UnknownHostException) {
            throw NoInternetException()
        }
    }
}
