/*
 * Base websocket request for the "iap-backend" service. Its constructor reads the API version, app
 * id and access token from Gamebase, so subclasses supply only an API id and their own parameters.
 */
package alterio

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.websocket2.WebSocketRequest

public open class AlteRioRequest(apiId: String) :
    WebSocketRequest(
        "iap-backend",
        apiId,
        GamebaseSystemInfo.getInstance().serverApiVersion,
        GamebaseSystemInfo.getInstance().appId,
        Gamebase.getAccessToken(),
        5
    ) {

    init {
        // A missing store code is only logged, and the request is still built without that
        // parameter.
        if (GamebaseSystemInfo.getInstance().storeCode == null) {
            Logger.i(
                TAG,
                "storeCode is null",
                null,
            )
        } else {
            putParameter(
                "storeCode",
                GamebaseSystemInfo.getInstance().storeCode!!
            )
        }
    }

    companion object {
        const val TAG = "PurchaseRequest.init"
    }
}
