package handlers;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.ixrorio.android.id.unity.CallbackException;
import com.pridalio.android.ralbedor.RalbeDor;
import com.pridalio.android.ralbedor.RalbeDorError;
import com.pridalio.android.ralbedor.RalbeDorException;
import com.pridalio.android.ralbedor.ThirdLoginParameterFields;
import com.pridalio.android.ralbedor.auth.AuthToken;
import com.pridalio.android.ralbedor.auth.AuthVerificationResponse;

import java.util.HashMap;

import dorvebex.ActionActivity;
import dorvebex.CallbackHolder;
import dorvebex.UnityData;

/**
 * The screen that the login, identity verification and withdraw handlers start: it makes the
 * RalbeDor call named by its "action" extra with the message's data, so that RalbeDor's screen
 * answers to it (ActionActivity passes the result on to RalbeDor), and ends with the call's result
 * for the Unity callback: its data, a cancel, or the error's code and message.
 */
public class RalbeDorActionActivity extends ActionActivity<CallbackHolder> {
    public static final String KEY_ACTION = "action";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // A saved bundle means the screen was recreated after the call was already made, so it is
        // not made again. Calling it twice would open RalbeDor's screen twice.
        if (isFinishing() || bundle != null) {
            return;
        }
        Intent intent = getIntent();
        String action = intent.getStringExtra(KEY_ACTION);
        if ("login".equals(action)) {
            String thirdPartyCode = intent.getStringExtra("thirdPartyCode");
            // With no third party named, the login view is opened.
            if (thirdPartyCode == null) {
                RalbeDor.openLoginView(this, this::onLogin);
            } else {
                HashMap<String, String> parameters = new HashMap<>();
                for (String key : new String[]{ThirdLoginParameterFields.CLIENT_ID, ThirdLoginParameterFields.TOKEN,
                        ThirdLoginParameterFields.AUTH_CODE, ThirdLoginParameterFields.REDIRECT_URI}) {
                    // Only the keys that are present are passed. An absent key is left out instead
                    // of mapped to null.
                    if (intent.getStringExtra(key) != null) {
                        parameters.put(key, intent.getStringExtra(key));
                    }
                }
                RalbeDor.loginWithThirdParty(this, thirdPartyCode, parameters, this::onLogin);
            }
        } else if ("verifyIdentity".equals(action)) {
            RalbeDor.openIdentityVerificationView(this, intent.getStringExtra("token"), this::onVerification);
        } else {
            // Any other action, including none, opens the withdraw view. Its result carries no
            // data.
            RalbeDor.openWithdrawView(this, intent.getStringExtra("token"), e -> onResult(null, e));
        }
    }

    @Nullable
    @Override
    public CallbackHolder createRequest() {
        // Rebuilds the Unity callback from the extras that AsyncActionHandler put.
        return new CallbackHolder(getIntent().getExtras());
    }

    private void onLogin(@Nullable AuthToken token, @Nullable RalbeDorException e) {
        UnityData data = null;
        if (token != null) {
            data = new UnityData();
            data.put("code", token.getCode());
            data.put("codeVerifier", token.getCodeVerifier());
            data.put("snsCode", token.getSnsCode());
        }
        onResult(data, e);
    }

    private void onVerification(@Nullable AuthVerificationResponse response, @Nullable RalbeDorException e) {
        UnityData data = null;
        if (response != null) {
            data = new UnityData();
            data.put("token", response.getToken());
            data.put("resultCode", response.getResultCode());
            data.put("resultMessage", response.getResultMessage());
        }
        onResult(data, e);
    }

    /** Success (with the data), the user's cancel, or the error. */
    private void onResult(@Nullable UnityData data, @Nullable RalbeDorException e) {
        // A user cancel is answered as a cancel, not an error. Other errors keep their RalbeDor
        // code and message.
        if (RalbeDor.isSuccess(e)) {
            onSuccess(data);
        } else if (e.getCode() == RalbeDorError.USER_CANCELED) {
            onCancel();
        } else {
            onException(new CallbackException(e.getCode(), e.getMessage(), e));
        }
    }
}
