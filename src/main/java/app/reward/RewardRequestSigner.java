package app.reward;

import android.content.Context;

import app.crypto.NetworkTypeHelper;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 리워드 요청 파라미터를 생성
 */

public class RewardRequestSigner {

    public String appKey = null;
    public String secretKey = null;
    /**
     * 서명이 포함된 리워드 요청 파라미터를 생성
     *
     * @param usn 사용자 식별값
     * @param rewardUnitAmount 사용되지 않음
     * @param clientVerify 출처 검사를 위한 값
     * @param rewardUnitType reward_key 값
     * @param adid 단말 식별값
     * @return JSONObject signature 파라미터
     */
    public JSONObject buildRequest(
            String usn,
            String rewardUnitAmount,
            String clientVerify,
            String rewardUnitType,
            String adid) throws InvalidKeyException, NoSuchAlgorithmException, JSONException {

        // The signed string is these four values joined with no separator, in this order; the
        // server must rebuild it the same way, so reordering breaks verification. A null field is
        // appended as the text "null".
        String key = appKey + usn + clientVerify + rewardUnitType;
        // appKey and secretKey stay null until initialize is called, so call it first.
        String signal = NetworkTypeHelper.sign(secretKey, key);
        JSONObject signature = new JSONObject();
        signature.put("app_key", appKey);
        signature.put("usn", usn);
        signature.put("adid", adid);
        signature.put("client_verify", clientVerify);
        signature.put("signature", signal);
        signature.put("reward_key", rewardUnitType);
        return signature;
    }


    /**
     * The context is not used; only the two keys are stored.
     */
    public void initialize(String appKey, String secretKey, Context context) {
        this.appKey = appKey;
        this.secretKey = secretKey;
    }
}
