// Stand-in for the Naver login SDK's login state, not the real library: the states the stand-in
// nc.a_2 goes through (before p(), logged out, logged in).
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT,
    NEED_LOGIN,
    OK
}
