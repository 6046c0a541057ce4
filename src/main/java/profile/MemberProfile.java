package profile;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * A PAYCO member's profile as the member API answers it: the member's id number (its user id),
 * the keys that the answer held, the listed fields (null when absent) and the other fields.
 */
public class MemberProfile {
    /**
     * Only idNo has a getter; the other fields show only through toString.
     */
    private final String idNo;
    private final Set<String> memberKeys;
    private final String email;
    private final String maskedEmail;
    private final String mobile;
    private final String maskedMobile;
    private final String name;
    private final String genderCode;
    private final String birthdayMMdd;
    private final String ageGroup;
    private final Map<String, Object> extraFields;

    private MemberProfile(MemberProfileBuilder builder) {
        idNo = builder.idNo;
        // The builder's set and map are kept by reference, and the profile copies neither.
        memberKeys = builder.memberKeys;
        email = builder.email;
        maskedEmail = builder.maskedEmail;
        mobile = builder.mobile;
        maskedMobile = builder.maskedMobile;
        name = builder.name;
        genderCode = builder.genderCode;
        birthdayMMdd = builder.birthdayMMdd;
        ageGroup = builder.ageGroup;
        extraFields = builder.extraFields;
    }

    /** The member's id number, which Gamebase takes as the user id. */
    public String getUserId() {
        return idNo;
    }

    @Override
    public String toString() {
        // email and mobile are left out, so only their masked forms are printed.
        return "MemberProfile{idNo=" + idNo + ", keys=" + memberKeys + ", maskedEmail=" + maskedEmail
                + ", maskedMobile=" + maskedMobile + ", name=" + name + ", genderCode=" + genderCode
                + ", birthdayMMdd=" + birthdayMMdd + ", ageGroup=" + ageGroup + ", extraFields=" + extraFields + "}";
    }

    public static class MemberProfileBuilder {
        /**
         * idNo is fixed when the builder is made; every other field is optional.
         */
        private final String idNo;
        /**
         * The set and map default to empty, so they are null only when a caller passes null.
         */
        private Set<String> memberKeys = Collections.emptySet();
        private String email;
        private String maskedEmail;
        private String mobile;
        private String maskedMobile;
        private String name;
        private String genderCode;
        private String birthdayMMdd;
        private String ageGroup;
        private Map<String, Object> extraFields = Collections.emptyMap();

        /**
         * idNo is not checked, so a null id gives a profile whose user id is null.
         */
        public MemberProfileBuilder(String idNo) {
            this.idNo = idNo;
        }

        public MemberProfileBuilder memberKeys(Set<String> memberKeys) {
            this.memberKeys = memberKeys;
            return this;
        }

        public MemberProfileBuilder email(String email) {
            this.email = email;
            return this;
        }

        public MemberProfileBuilder maskedEmail(String maskedEmail) {
            this.maskedEmail = maskedEmail;
            return this;
        }

        public MemberProfileBuilder mobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public MemberProfileBuilder maskedMobile(String maskedMobile) {
            this.maskedMobile = maskedMobile;
            return this;
        }

        public MemberProfileBuilder name(String name) {
            this.name = name;
            return this;
        }

        public MemberProfileBuilder genderCode(String genderCode) {
            this.genderCode = genderCode;
            return this;
        }

        public MemberProfileBuilder birthdayMMdd(String birthdayMMdd) {
            this.birthdayMMdd = birthdayMMdd;
            return this;
        }

        public MemberProfileBuilder ageGroup(String ageGroup) {
            this.ageGroup = ageGroup;
            return this;
        }

        public MemberProfileBuilder extraFields(Map<String, Object> extraFields) {
            this.extraFields = extraFields;
            return this;
        }

        /**
         * Each build makes a new profile that shares the builder's set and map.
         */
        public MemberProfile build() {
            return new MemberProfile(this);
        }
    }
}
