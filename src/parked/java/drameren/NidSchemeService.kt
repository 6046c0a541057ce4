/*
 * Declares a Retrofit service whose reportLog call sends a body map to the "login/api/log.report"
 * path. The companion builds a fresh Retrofit instance on every createService call.
 */
package drameren

import ao.o_2
import ao.u_2
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import zn.a_2

interface NidSchemeService {
    companion object NidSchemeClient {
        const val baseUrl = "https://nid.naver.com/"

        /**
         * Built once with the companion and reused by every service that createService returns.
         * Both settings are 10000 milliseconds.
         */
        val httpClient = OkHttpClient().newBuilder().g0(10000, TimeUnit.MILLISECONDS)
            .k(10000, TimeUnit.MILLISECONDS)
            .build()

        fun createService(): NidSchemeService {
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .j(httpClient) // with adding the above custom httpClient
                .b(a_2.f())
                .build()
                .create(NidSchemeService::class.java)
        }
    }

    @o_2("login/api/log.report")
    fun reportLog(@u_2 bodies: Map<String, Any>): Call<String>
}
