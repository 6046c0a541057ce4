package iap.core;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import com.cynovio.android.iap.IapException;

import hash.Hasher;

import iap.IapErrors;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class IapAccount {

    @NonNull
    public final String accountId;
    @NonNull
    public final String obfuscatedAccountId;

    /**
     * Constructor
     *
     * @param accountId the account id
     * @param obfuscatedAccountId the obfuscated account id
     */
    public IapAccount(@NonNull String accountId, @NonNull String obfuscatedAccountId) {
        this.accountId = accountId;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    /**
     * Account ID의 해시 문자열을 반환한다.
     */
    @NonNull
    public static String hashAccountId(@NonNull String accountId) throws IapException {
        try {
            return Hasher.md5().digestText(accountId).toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing MD5 provider surfaces as an IapException.
            throw IapErrors.noSuchAlgorithm(e);
        }
    }

    /**
     * Account ID 문자열을 이용하여 IapAccount 객체를 생성한다.
     *
     * @param accountId string representing an Account ID
     * @return an IapAccount object
     */
    public static IapAccount fromAccountId(@NonNull String accountId) throws IapException {
        return new IapAccount(accountId, hashAccountId(accountId));
    }

    /**
     * Account ID의 문자열을 반환한다.
     *
     * @return the non-hashed account id.
     */
    @NonNull
    public String getAccountId() {
        return accountId;
    }

    /**
     * Account ID 와 일치하는지 확인한다.
     *
     * @param accountId the account id
     * @return true if given account id is matched.
     */
    public boolean isAccountId(@Nullable String accountId) {
        // Exact, case-sensitive match; null returns false.
        return this.accountId.equals(accountId);
    }

    /**
     * @return the obfuscated account id
     */
    @NonNull
    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /**
     * @param obfuscatedAccountId the obfuscated account id
     * @return true if given obfuscated account id is matched.
     */
    public boolean isObfuscatedAccountId(@Nullable String obfuscatedAccountId) {
        return this.obfuscatedAccountId.equals(obfuscatedAccountId);
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        // Exact class check: a subclass instance never equals an IapAccount.
        if (this.getClass() != other.getClass()) {
            return false;
        }

        if (this == other) {
            return true;
        }

        IapAccount iapAccount = (IapAccount) other;
        return this.accountId.equals(iapAccount.accountId)
                && this.obfuscatedAccountId.equals(iapAccount.obfuscatedAccountId);
    }

    @NonNull
    public final JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so a key is absent only if its field is null.
        jsonObject.putOpt("accountId", accountId);
        jsonObject.putOpt("obfuscatedAccountId", obfuscatedAccountId);

        return jsonObject;
    }

    /**
     * Returns a JSON string representation of this object
     *
     * @return a JSON string representation of this object
     */
    @Nullable
    public String toJsonString() {
        try {
            // Indented by 2 spaces; on JSONException null is returned, and toString then shows
            // "null".
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal accounts hash alike.
        int hash = 17;
        hash = hash * 31 + accountId.hashCode();
        hash = hash * 31 + obfuscatedAccountId.hashCode();
        return hash;
    }

    @Override
    @NonNull
    public String toString() {
        return "IapAccount: " + toJsonString();
    }
}
