package com.pridalio.android.gamebase.solvalix.request

import com.pridalio.android.gamebase.auth.request.GatewayRequest

/**
 * Asks for the app's image notices in the display language; the answer carries them in
 * solvaLixWeb. accessToken is null before login.
 */
public class GetImageNoticesRequest public constructor(
  displayLanguage: String,
  accessToken: String?,
  serverApiVersion: String, appId: String
) : GatewayRequest("getImageNotices", accessToken, serverApiVersion, appId) {
  init {
    // This is the only parameter that this request adds; the rest comes from the GatewayRequest
    // base.
    putParameter("displayLanguage", displayLanguage)
  }
}
