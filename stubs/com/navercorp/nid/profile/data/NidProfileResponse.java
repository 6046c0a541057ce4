// Stand-in for the Naver login SDK's profile API response, not the real library: only the
// member's id, which AuthNaver and NaverProfile read.
package com.navercorp.nid.profile.data;

public class NidProfileResponse {
    public Profile profile;

    public static class Profile {
        public String id;
    }
}
