/*
 * An OkHttp interceptor that sends a request only when RootDetector.isCompromised reports false
 * for the app context from SplashHelper. On that path it forces a network fetch and sets three
 * headers whose names and values come from StringDecoder.ScrambledStringDecoder, one carrying the
 * app key. It then copies two of those header pairs onto the response. Otherwise it runs the
 * environment checks and fails the call.
 */
package net.obtefen.tv.extra

import android.content.Context
import android.support.v4.media.session.KeyDerivation

import java.io.IOException

import app.player.listeners.SplashHelper

import net.obtefen.tv.App

import secure.strings.runtime.text.codec.core.StringDecoder

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NetworkInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val context: Context = SplashHelper.getAppContext()

        if (!RootDetector.isCompromised(context, false)) {
            val builder: Request.Builder = chain.request().newBuilder()
                .cacheControl(CacheControl.FORCE_NETWORK)
            // App.key is used unless it is blank (empty or whitespace only). Only then is a key
            // derived, so a blank App.key triggers a derive call on every request.
            val key = App.key.ifBlank { KeyDerivation.derive(StringDecoder.ScrambledStringDecoder("ScMaz-228441b0941cg974v39f13951v212o41", "ScKit-bcb711cc455fcee3")) }
            val s1 = StringDecoder.ScrambledStringDecoder("ScKit-1799754487f082daf54ed0806072921e", "ScKit-bcb711cc455fcee3")
            builder.header(s1, key)
            val s2 = StringDecoder.ScrambledStringDecoder("ScKit-7c1cd7cc223a303208c1e8c5c33f23c3", "ScKit-bcb711cc455fcee3")
            val s3 = StringDecoder.ScrambledStringDecoder("ScKit-fdceeeef4aa1bc5da24ae5c602592a571970d949889cc7f7f00c1f55f38bf1b21b0f058b690287947947a76ff81f9699", "ScKit-bcb711cc455fcee3")
            builder.header(s2, s3)
            val s4 = StringDecoder.ScrambledStringDecoder("ScKit-01f42644260fa3bc620fa012357a1865", "ScKit-bcb711cc455fcee3")
            val s5 = StringDecoder.ScrambledStringDecoder("ScKit-102706c95b83c6a494c836c8384ed4c6", "ScKit-bcb711cc455fcee3")
            val request: Request = builder
                .header(s4, s5)
                .build()

            val response = chain.proceed(request)
            // header() replaces any same-named header the server sent rather than adding a second
            // one.
            return response.newBuilder()
                .header(s2, s3)
                .header(s4, s5)
                .build()
        }

        // The extra check runs only when neither a VPN nor a proxy was found
        if (!RootDetector.isVpnActive(context) && !RootDetector.isProxySet(context)) {
            RootDetector.hasVirtualInterface()
        }
        // Throwing IOException makes OkHttp report the call as failed, so the request is never
        // sent.
        throw IOException(StringDecoder.ScrambledStringDecoder("ScKit-ab563a8b0b74b69e269cfd7a4791c11a44dc336f4e6c318d3d9682d7f6a02bccba83a7cfcda7d59d551e14ab3b5e8851593a426d818c6f0ccac7a0292b8c87d1052dbe44e2993188036d7aa8a40f0ac8", "ScKit-bcb711cc455fcee3"))
    }
}
