/*
 * Supplies OkHttpClient instances through a plain function type. Each invoke() builds a new client
 * with its own dispatcher, no HTTP cache, tighter timeouts than ApiClient, retries and redirects,
 * so instance shares the factory rather than a client.
 */
package net.obtefen.tv.extra

import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class HttpClientFactory : () -> OkHttpClient {

    override fun invoke(): OkHttpClient {
        val dispatcher =
            Dispatcher().apply {
                // The dispatcher runs at most 12 requests at once, 6 per host, and queues the
                // rest.
                maxRequests = 12
                maxRequestsPerHost = 6
            }

        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .cache(null)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(22, TimeUnit.SECONDS)
            .writeTimeout(12, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .followRedirects(true)
            .followSslRedirects(true)
            .build()
    }

    companion object {
        @JvmField
        val instance: HttpClientFactory = HttpClientFactory()
    }
}
