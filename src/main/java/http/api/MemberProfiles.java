/*
 * Turns the member object of a JSON response into a MemberProfile. Known fields go into named
 * builder setters, and every key of the member object is recorded as memberKeys. Whatever keys
 * remain after removing the known ones are passed on as extra fields. A parsing failure is logged
 * and yields null instead of an exception.
 */
package http.api;

import androidx.annotation.NonNull;

import com.pridalio.android.paycologin.log.Logger;

import androidx.annotation.Nullable;

import profile.MemberProfile;

import util.JsonUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberProfiles {

    public static class MemberProfileParser implements ResponseParser<MemberProfile> {
        public static final String TAG = "MemberProfileParser";

        @Nullable
        @Override
        public MemberProfile parse(@NonNull JSONObject jsonObject) {
            // These keys have dedicated builder setters. They are stripped from extraField so they
            // do not also appear as extra fields.
            List<String> keyListToBeRemoved = new ArrayList<>(Arrays.asList("idNo", "email",
                    "maskedEmail", "mobile", "maskedMobile", "name",
                    "genderCode", "birthdayMMdd", "ageGroup"));
            MemberProfile memberProfile = null;
            try {
                // getJSONObject throws JSONException when member is absent or not an object, which
                // makes this method return null.
                JSONObject member = jsonObject.getJSONObject("member");
                Map<String, Object> extraField = JsonUtils2.toMap(member);
                // memberKeys gets a new HashSet copy taken before the known keys are removed, so
                // it lists every key of member.
                MemberProfile.MemberProfileBuilder builder = new MemberProfile.MemberProfileBuilder(member.optString("idNo"))
                        .memberKeys(new HashSet<>(extraField.keySet()))
                        .email(JsonUtils2.optNullableString(member, "email"))
                        .maskedEmail(JsonUtils2.optNullableString(member, "maskedEmail"))
                        .mobile(JsonUtils2.optNullableString(member, "mobile"))
                        .maskedMobile(JsonUtils2.optNullableString(member, "maskedMobile"))
                        .name(JsonUtils2.optNullableString(member, "name"))
                        .genderCode(JsonUtils2.optNullableString(member, "genderCode"))
                        .birthdayMMdd(JsonUtils2.optNullableString(member, "birthdayMMdd"))
                        .ageGroup(JsonUtils2.optNullableString(member, "ageGroup"));
                for (String key : keyListToBeRemoved) {
                    extraField.remove(key);
                }
                // extraField now holds only keys outside the list. For example, a member with
                // idNo, name and grade passes just grade.
                builder.extraFields(extraField);
                memberProfile = builder.build();
            } catch (JSONException e) {
                Logger.error(TAG, e.getLocalizedMessage());
            }

            // Null here means the member object could not be read, so callers must handle a
            // missing profile.
            return memberProfile;
        }
    }
}
