/*
 * A serializable error value carrying a numeric code, a technical message and a display message.
 * Each constructor starts from the ERROR defaults (-900, its message and empty display text) and
 * then overwrites the part it is given. The static factories build on the display-message
 * constructor and fill in the rest with setters, so createApiServerError goes through
 * createWithCode, which goes through createWithErrorMessage.
 */
package com.pridalio.android.paycologin;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PaycoLoginError implements Serializable {

    private static final long serialVersionUID = 3768171958607476199L;
    private int errorCode;
    private String errorMessage;
    private String displayMessage;

    public PaycoLoginError() {
        errorCode = Errors.ERROR.getErrorCode();
        errorMessage = Errors.ERROR.getErrorMessage();
        displayMessage = "";
    }


    public PaycoLoginError(Errors error) {
        errorCode = Errors.ERROR.getErrorCode();
        errorMessage = Errors.ERROR.getErrorMessage();
        displayMessage = "";
        // Overwrites the defaults just set; a null error throws NullPointerException here.
        this.errorCode = error.getErrorCode();
        this.errorMessage = error.getErrorMessage();
    }

    public PaycoLoginError(String displayMessage) {
        errorCode = Errors.ERROR.getErrorCode();
        errorMessage = Errors.ERROR.getErrorMessage();
        this.displayMessage = "";
        this.displayMessage = displayMessage;
    }

    @NonNull
    public static PaycoLoginError createWithCode(int errorCode, @NonNull String errorMessage, @NonNull String displayMessage){
        // Example: createApiServerError(500, "x") lands here and yields code 500, errorMessage "x"
        // and the fixed api-server sentence as displayMessage.
        PaycoLoginError result = createWithErrorMessage(errorMessage, displayMessage);
        result.setErrorCode(errorCode);

        return result;
    }

    @NonNull
    public static PaycoLoginError createWithErrorMessage(@NonNull String errorMessage, @NonNull String displayMessage){
        // The code stays at the ERROR default of -900 unless a caller such as createWithCode sets
        // it afterwards.
        PaycoLoginError result = new PaycoLoginError(displayMessage);
        result.setErrorMessage(errorMessage);

        return result;
    }

    @NonNull
    public static PaycoLoginError createApiServerError(int errorCode, @NonNull String apiServerMessage){
        return createWithCode(errorCode, apiServerMessage, "This error occurred while communicating with the payco api server.");
    }


    public String getDisplayMessage() {
        return displayMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
