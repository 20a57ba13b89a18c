/*
 * Builds one Retrofit ApiService when the object is first accessed. The base URL joins
 * ServerConfig's API root with a path from ServerConfig.maskedPath. Calls go through an OkHttp
 * client with long timeouts, connection retries, redirects and NetworkInterceptor. The public gson
 * instance also backs the converter, so JSON dates in responses are parsed with its configured
 * date format.
 */
package net.obtefen.tv.extra

import android.support.v4.media.session.ServerConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import app.player.listeners.SplashHelper
import net.obtefen.tv.interfaces.ApiService
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import secure.strings.runtime.text.codec.core.StringDecoder

object ApiClient {

    val gson: Gson =
        GsonBuilder()
            .setDateFormat(StringDecoder.decodeString("ScKit-9b9139c2ee02f7d0b0836cddaddea1dbf57601a5b896bde62987eac78db4bd41", "ScKit-2729575a9e9e8708"))
            .create()

    val apiService: ApiService

    init {
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl("${ServerConfig.apiBaseUrl().trimEnd('/')}${ServerConfig.maskedPath(intArrayOf(0x44, 0xeb, 0xd9, 0xa1, 0xc8, 0x70, 0x14, 0x6b), 107)}")

        val cacheDir = File(SplashHelper.getAppContext().cacheDir,
            StringDecoder.decodeString("ScKit-268d86b3bfc56ef733a85e5bdcedbf36", "ScKit-2729575a9e9e8708")
        ).apply {
            // The cache subdirectory is wiped on every initialisation, and any exception from
            // deleting is swallowed so startup continues.
            try { deleteRecursively() } catch (e: Exception) {}
        }

        val okHttpBuilder = OkHttpClient.Builder()
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(HttpLoggingInterceptor().apply { setLevel(
                HttpLoggingInterceptor.Level.NONE) })
            .addInterceptor(NetworkInterceptor())


        // The client is attached before build(), because the built Retrofit instance keeps the
        // client it was given.
        retrofitBuilder.client(okHttpBuilder.build())

        apiService = retrofitBuilder
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ApiService::class.java)

    }
    }
