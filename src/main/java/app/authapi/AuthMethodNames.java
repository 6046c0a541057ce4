/*
 * Holds the string names of the authentication API methods as public constants, one per operation:
 * login by token or by identity-provider account, logout, account mapping (normal and forced),
 * mapping removal, withdrawal, transfer-account lookup, issue, renewal and login, temporary
 * withdrawal and its cancellation, and short-term ticket issue with or without login. Each
 * constant's value is the method name in lower camel case.
 */
package app.authapi;

public class AuthMethodNames {

    public static final String TOKEN_LOGIN_METHOD = "tokenLogin";
    public static final String ID_P_LOGIN_METHOD = "idPLogin"; // IdP 계정으로 login
    public static final String LOGOUT_METHOD = "logout";
    public static final String ADD_MAPPING_METHOD = "addMapping"; // 매핑 시작하는 function
    public static final String ADD_MAPPING_FORCIBLY_METHOD = "addMappingForcibly"; // 강제 매핑 함수
    public static final String REMOVE_MAPPING_METHOD = "removeMapping";
    public static final String WITHDRAW_METHOD = "withdraw";

    public static final String GET_TRANSFER_ACCOUNT_METHOD = "getTransferAccount";
    public static final String ISSUE_TRANSFER_ACCOUNT_METHOD = "issueTransferAccount";
    public static final String RENEW_TRANSFER_ACCOUNT_METHOD = "renewTransferAccount";
    public static final String TRANSFER_ACCOUNT_WITH_ID_P_LOGIN_METHOD = "transferAccountWithIdPLogin";

    public static final String TEMPORARY_WITHDRAWAL_METHOD = "temporaryWithdrawal";
    public static final String CANCEL_TEMPORARY_WITHDRAWAL_METHOD = "cancelTemporaryWithdrawal";

    public static final String ISSUE_SHORT_TERM_TICKET_METHOD = "issueShortTermTicket";
    public static final String ISSUE_SHORT_TERM_TICKET_WITHOUT_LOGIN_METHOD = "issueShortTermTicketWithoutLogin";
}
