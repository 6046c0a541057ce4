/*
 * Request for API "getProductWithGamebaseProductId" that sends the given id as the
 * "gamebaseProductId" parameter.
 */
package alterio

public class GetProductWithGamebaseProductIdRequest(
    public val gamebaseProductId: String,
) :
    AlteRioRequest(
        apiId = "getProductWithGamebaseProductId",
    ) {
    init {
        putParameter("gamebaseProductId", gamebaseProductId)
    }

    companion object
}
