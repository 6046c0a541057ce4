// Stand-in for the Naver login SDK's token holder (obfuscated name d_2), not the real library:
// only t(), the description of the SDK's last error (see nc.a_2).
package com.navercorp.nid.oauth;

public final class d_2 {
    private d_2() {
    }

    public static String t() {
        return nc.a_2.g().description;
    }
}
