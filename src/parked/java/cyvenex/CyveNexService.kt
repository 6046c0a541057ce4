/*
 * Declares two calls to the same nid/me endpoint that differ only in the response type they parse,
 * and each takes the full Authorization header value. The companion builds one HTTP client that is
 * shared, and each createService call wraps it in a new Retrofit instance that uses
 * JsonConverterFactory.
 */
package cyvenex

import api.Endpoint
import api.HeaderParam
import com.navercorp.nid.profile.data.NidProfileMap
import com.navercorp.nid.profile.data.NidProfileResponse
import converter.JsonConverterFactory
import interceptor.RequestInterceptor
import interceptor.ResponseInterceptor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit

interface CyveNexService {

    @Endpoint("nid/me")
    suspend fun fetchProfileMap(
        @HeaderParam("Authorization") authorization: String
    ): Response<NidProfileMap>

    @Endpoint("nid/me")
    suspend fun fetchProfileResponse(
        @HeaderParam("Authorization") authorization: String
    ): Response<NidProfileResponse>

    companion object {

        val baseUrl = "https://openapi.naver.com/v1/"

        // Built once with the companion and reused by every service that createService returns.
        val httpClient = OkHttpClient().newBuilder()
            .g0(10000L, TimeUnit.MILLISECONDS)
            .k(10000L, TimeUnit.MILLISECONDS)
            .apply {
                // RequestInterceptor and ResponseInterceptor instances are passed to the builder
                // in this order.
                c(RequestInterceptor())
                c(ResponseInterceptor())
            }.build()

        // Each call builds a new Retrofit instance and service proxy, so the repository pays that
        // cost on every fetch.
        fun createService(): CyveNexService =
            Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .b(JsonConverterFactory.create())
                .build()
                .create(CyveNexService::class.java)
    }
}
