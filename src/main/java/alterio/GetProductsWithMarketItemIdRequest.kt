/*
 * Request for "getProductsWithMarketItemId" that sends the given market item id as a parameter.
 */
package alterio

public class GetProductsWithMarketItemIdRequest(
    marketItemId: String,
) : AlteRioRequest(
    apiId = "getProductsWithMarketItemId",
) {
    init {
        putParameter("marketItemId", marketItemId)
    }

    companion object
}
