// Stand-in for the Naver login SDK's API client, not the real library (see nc.a_2):
// h(callback) calls the profile API with the current access token: onSuccess with a profile whose
// id is the logged-in user, or onError(401, ...) when there is no token. g(callback) deletes the
// token on the Naver side (the token becomes null) and calls onSuccess.
package com.navercorp.nid.oauth;

import com.navercorp.nid.profile.data.NidProfileResponse;

public class NidOAuthLogin {

    public void h(tc.a_2<NidProfileResponse> callback) {
        String token = nc.a_2.c();
        if (token == null) {
            callback.onError(401, "no access token");
            return;
        }
        NidProfileResponse.Profile profile = new NidProfileResponse.Profile();
        profile.id = token.substring(nc.a_2.TOKEN_PREFIX.length());
        NidProfileResponse response = new NidProfileResponse();
        response.profile = profile;
        callback.onSuccess(response);
    }

    public void g(f_2 callback) {
        nc.a_2.u();
        callback.onSuccess();
    }
}
