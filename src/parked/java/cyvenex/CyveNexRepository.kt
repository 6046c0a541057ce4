/*
 * Each fetch creates a new service and sends a Bearer header whose token part is empty when
 * d_2.a() returns null.
 */
package cyvenex

import com.navercorp.nid.oauth.d_2

class CyveNexRepository {

    suspend fun fetchProfileMap() =
        CyveNexService.createService()
            .fetchProfileMap("Bearer ${d_2.a().orEmpty()}")

    suspend fun fetchProfileResponse() =
        CyveNexService.createService()
            .fetchProfileResponse("Bearer ${d_2.a().orEmpty()}")

}
