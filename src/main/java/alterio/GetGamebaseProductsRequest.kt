/*
 * Request for API "getGamebaseProducts" that carries only the base parameters.
 */
package alterio

public class GetGamebaseProductsRequest : AlteRioRequest(
    apiId = "getGamebaseProducts",
) {
    companion object
}
