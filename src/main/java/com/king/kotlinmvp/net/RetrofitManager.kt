/*
 * Holds the app's shared OkHttp client and the Retrofit ApiService built on it, which reads
 * replies with Gson and lets calls return RxJava 2 types. The watchServer interceptor reads its
 * property on every request, so changing the property redirects later calls without rebuilding
 * anything. service is created once, when the object is first used; later reads of retrofit build
 * new instances that service does not use.
 */
package com.king.kotlinmvp.net

import com.bradalia.audarwatch1.api.ApiService
import com.bradalia.audarwatch1.api.UriConstant
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitManager {

    /**
     * The system property "watch.server" (for example http://127.0.0.1:8089/) sends every request
     * to that server instead, path kept.
     */
    val watchServer = Interceptor { chain ->
        val request = chain.request()
        // A missing or unparseable property gives null, and the request goes out unchanged.
        val server = System.getProperty("watch.server")?.toHttpUrlOrNull()
        if (server == null) {
            chain.proceed(request)
        } else {
            // Scheme, host and port are replaced while the request's path and query stay as they
            // are.
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }
    }

    val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(watchServer)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

    /**
     * Built from the current UriConstant.BASE_URL on every read.
     */
    val retrofit: Retrofit
        get() = Retrofit.Builder()
                .baseUrl(UriConstant.BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

    var service: ApiService = retrofit.create(ApiService::class.java)
}
